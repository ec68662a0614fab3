/*
 * Starts the activity that the manifest marks as LAUNCHER and renders its window to a PNG, so the
 * first screen can be viewed without a device. The test asserts nothing and fails only if startup,
 * drawing or writing the file throws.
 */
package calvaza.robin.airfoxone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/*
Démarre l'application à l'activité LAUNCHER du manifeste, sous Robolectric, et écrit ce que montre
l'écran dans target/demarrage.png : mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {
    @Test
    public void demarrer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so a change of LAUNCHER in the
        // manifest is followed without editing this test.
        Intent lancement = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> ecran = Class.forName(lancement.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activite = Robolectric.buildActivity(ecran, lancement).setup().get();

        View vue = activite.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its width and height give the bitmap
        // size; native graphics mode makes the draw produce real pixels.
        Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
        vue.draw(new Canvas(image));
        // The path is relative to the working directory, so a target directory must exist there,
        // as it does when Maven runs from the project root.
        try (FileOutputStream sortie = new FileOutputStream("target/demarrage.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Écran de " + ecran.getSimpleName() + " écrit dans target/demarrage.png");
    }
}

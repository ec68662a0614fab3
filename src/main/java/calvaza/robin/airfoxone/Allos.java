/*
 * Shows a screen with its action bar hidden and two image buttons: one opens the phone dialer with
 * a fixed number filled in, the other opens Accueil.
 */
package calvaza.robin.airfoxone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class Allos extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        final ImageButton allo = findViewById(R.id.bt_appel);
        final ImageButton back = findViewById(R.id.imageButton);

        allo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialContactPhone("01 23 45 67 89");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Allos.this,Accueil.class);
             // No finish() follows, so this screen stays on the back stack under the new Accueil.
             startActivity(intent);
            }
        });

    }
    private void dialContactPhone(final String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, and the user still places the call, so no call
        // permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }
}

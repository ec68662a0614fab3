/*
 * Plays Jeu's game view under Robolectric, either as a full run on the game thread drawing into a
 * bitmap, or one step at a time through its update, hit and bonus methods. The full run swaps
 * ourHolder for Surface_hote between create() and resume(), then waits on its count of locked
 * canvases. The step tests build enemies, shots and bonuses with inner-class constructors, which
 * the assertions show put each object into the view's lists. They then check score, lives,
 * counters and timers.
 */
package calvaza.robin.airfoxone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class JeuTest {

    /** Joue le rôle de l'hôte : une surface valide qui dessine dans une image. */
    static class Surface_hote extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * This surface always reports itself valid, so the game loop can go on to lock a canvas.
         */
        final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        final Bitmap image = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        /**
         * The game thread increments it in lockCanvas while the test thread polls it, hence
         * volatile.
         */
        volatile int images = 0;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            images++;
            return new Canvas(image);
        }
    }

    /**
     * y is fixed at 100; only the action and x change.
     */
    private static void toucher(Jeu.GameView vue, int action, float x) {
        vue.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    @Before
    public void hoteConnaitLaMusique() {
        // Gives every media source a duration of 1000 ms and no preparation delay, so Jeu's
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void partieEntiereDuToucherAuxResultats() throws Exception {
        ActivityController<Jeu> controleur = Robolectric.buildActivity(Jeu.class,
                new Intent().putExtra("sound", true)).create();
        Jeu jeu = controleur.get();
        Jeu.GameView vue = jeu.gameView;
        Surface_hote hote = new Surface_hote();
        // Set after create() and before start().resume(), which is when drawing starts.
        vue.ourHolder = hote;
        assertTrue(jeu.sound.isLooping());
        assertTrue(jeu.sound.isPlaying());

        controleur.start().resume();
        attendreImages(hote, 3);
        // Une pause sur l'écran d'attente rend la main, et la reprise le remontre.
        Thread pause = new Thread(vue::pause);
        // pause() runs on its own thread, so a hang shows up as a thread still alive after five
        // seconds instead of blocking the test.
        pause.start();
        pause.join(5000);
        assertFalse(pause.isAlive());
        assertNull(shadowOf(jeu).getNextStartedActivity());
        vue.resume();
        // Three more frames after resume show that the loop draws again while still in wait.
        attendreImages(hote, hote.images + 3);
        assertTrue(vue.wait);
        // The touch ends the wait; the game must then reach its end within 60 s with no further
        // input.
        toucher(vue, MotionEvent.ACTION_DOWN, 100);
        vue.gameThread.join(60000);

        assertFalse(vue.gameThread.isAlive());
        assertFalse(jeu.sound.isPlaying());
        Intent resultats = shadowOf(jeu).getNextStartedActivity();
        assertEquals(results.class.getName(), resultats.getComponent().getClassName());
        // Each extra must match the view's final counter, and the -1 defaults make a missing extra
        // fail.
        assertEquals(vue.score, resultats.getIntExtra("Score", -1));
        assertEquals(vue.parisiens, resultats.getIntExtra("Parisiens", -1));
        assertEquals(vue.marseillais, resultats.getIntExtra("Marseillais", -1));
        assertEquals(vue.lillois, resultats.getIntExtra("Lillois", -1));
        assertEquals(vue.lyonnais, resultats.getIntExtra("Lyonnais", -1));
        assertEquals(vue.temps, resultats.getFloatExtra("Temps", -1), 0);
        assertTrue(vue.temps > 0);

        // Revenir sur le jeu terminé ne relance pas de partie.
        controleur.pause().resume();
        // After pause and resume, the thread ends without starting results a second time.
        vue.gameThread.join(60000);
        assertNull(shadowOf(jeu).getNextStartedActivity());
    }

    private static void attendreImages(Surface_hote hote, int images) throws Exception {
        // Busy-waits with no timeout, so a loop that stops drawing hangs the test.
        while (hote.images < images) {
            Thread.sleep(5);
        }
    }

    @Test
    public void sansSonLaPartieSeTermineAussi() {
        Jeu jeu = Robolectric.buildActivity(Jeu.class).create().get();
        assertFalse(jeu.sound.isPlaying());
        Jeu.GameView vue = jeu.gameView;
        vue.ourHolder = new Surface_hote();
        // Skips the waiting screen with no lives left, so run() on the test thread goes straight
        // to the end and starts results.
        vue.wait = false;
        vue.vie = 0;
        vue.run();
        assertEquals(results.class.getName(),
                shadowOf(jeu).getNextStartedActivity().getComponent().getClassName());
    }

    private static Jeu.GameView vue() {
        return Robolectric.buildActivity(Jeu.class).create().get().gameView;
    }

    private static int tirsApres(Jeu.GameView vue, int images) {
        for (int i = 0; i < images; i++) {
            vue.update();
        }
        return vue.liste_tirs.size();
    }

    private static void prendre(Jeu.GameView vue, int type) {
        // Placed 40 pixels below the ship, which app_bonus counts as caught; the bonus must then
        // leave liste_bonus.
        Jeu.GameView.Bonus bonus = vue.new Bonus();
        bonus.type = type;
        bonus.x = vue.bobXPosition;
        bonus.y = vue.bobYPosition + 40;
        vue.app_bonus();
        assertFalse(vue.liste_bonus.contains(bonus));
    }

    @Test
    public void tirsToutesLes21ImagesEt11AvecLArme() {
        Jeu.GameView vue = vue();
        // Shots come every 21 frames: none after 20, the first on the 21st, the second 21 frames
        // later.
        assertEquals(0, tirsApres(vue, 20));
        assertEquals(1, tirsApres(vue, 1));
        assertEquals(1, tirsApres(vue, 20));
        assertEquals(2, tirsApres(vue, 1));

        // Type 2 sets timer_bonus to 1000; after the shot timer and list are reset, a shot comes
        // on the next frame and then every 11 frames.
        prendre(vue, 2);
        assertEquals(1000, vue.timer_bonus);
        vue.timer_tirs = 0;
        vue.liste_tirs.clear();
        assertEquals(1, tirsApres(vue, 1));
        assertEquals(1, tirsApres(vue, 10));
        assertEquals(2, tirsApres(vue, 1));
    }

    @Test
    public void leVaisseauSuitLeDoigtDansLaBandeEtSInverseQuandIlEstSaoul() {
        Jeu.GameView vue = vue();
        // The ship chases the finger until it reaches 0.85 of the screen width, where it stops.
        int largeur = ((Jeu) vue.getContext()).widthPixels;
        vue.fps = 60;
        float depart = vue.bobXPosition;
        toucher(vue, MotionEvent.ACTION_MOVE, largeur);
        vue.update();
        // At 60 fps, one frame moves the ship walkSpeedPerSecond / 60 toward the finger.
        assertEquals(depart + vue.walkSpeedPerSecond / 60, vue.bobXPosition, 0.01);
        tirsApres(vue, 100);
        assertEquals(largeur * 0.85f, vue.bobXPosition, 0.01);

        // Type 4 sets timer_saoul to 200 and reverses the controls: a finger on the left pushes
        // right, where the 0.85 bound holds the ship, and a finger on the right moves it left.
        prendre(vue, 4);
        assertEquals(200, vue.timer_saoul);
        toucher(vue, MotionEvent.ACTION_MOVE, 0);
        tirsApres(vue, 1);
        assertEquals(largeur * 0.85f, vue.bobXPosition, 0.01);
        toucher(vue, MotionEvent.ACTION_MOVE, largeur);
        depart = vue.bobXPosition;
        tirsApres(vue, 1);
        assertTrue(vue.bobXPosition < depart);

        // Lifting the finger stops the ship.
        toucher(vue, MotionEvent.ACTION_UP, 0);
        depart = vue.bobXPosition;
        tirsApres(vue, 1);
        assertEquals(depart, vue.bobXPosition, 0);
    }

    /**
     * Builds an enemy at (100, 100); the tests rely on the constructor adding it to liste_ennemis.
     */
    private static Jeu.GameView.Ennemi ennemi(Jeu.GameView vue, int type, int vie) {
        Jeu.GameView.Ennemi ennemi = vue.new Ennemi();
        ennemi.type = type;
        ennemi.vie = vie;
        ennemi.x = 100;
        ennemi.y = 100;
        return ennemi;
    }

    /**
     * Gives the resource id a bitmap was decoded from, to tell damage states apart.
     */
    private static int image(Bitmap bitmap) {
        return shadowOf(bitmap).getCreatedFromResId();
    }

    private static void tirer(Jeu.GameView vue, Jeu.GameView.Ennemi ennemi) {
        Jeu.GameView.Tir tir = vue.new Tir();
        // A shot at the enemy's position that verification_touche must use up, leaving liste_tirs
        // empty.
        tir.x = ennemi.x;
        tir.y = ennemi.y;
        vue.verification_touche();
        assertTrue(vue.liste_tirs.isEmpty());
    }

    @Test
    public void chaqueTypeSeDegradeEtMarqueSesPoints() {
        Jeu.GameView vue = vue();
        // Type 4 with three lives shows lyon_2 after one hit and lyon_1 after two; only the third
        // hit scores 500 and counts one lyonnais.
        Jeu.GameView.Ennemi lyonnais = ennemi(vue, 4, 3);
        tirer(vue, lyonnais);
        assertEquals(R.drawable.lyon_2, image(lyonnais.image));
        tirer(vue, lyonnais);
        assertEquals(R.drawable.lyon_1, image(lyonnais.image));
        assertEquals(0, vue.score);
        tirer(vue, lyonnais);
        assertTrue(vue.liste_ennemis.isEmpty());
        assertEquals(500, vue.score);
        assertEquals(1, vue.lyonnais);

        // Type 3 with two lives shows cli_1 after one hit and adds 300 on the kill, from 500 to
        // 800.
        Jeu.GameView.Ennemi lillois = ennemi(vue, 3, 2);
        tirer(vue, lillois);
        assertEquals(R.drawable.cli_1, image(lillois.image));
        tirer(vue, lillois);
        assertEquals(800, vue.score);
        assertEquals(1, vue.lillois);

        // Types 1 and 2 die in one hit, for 100 and 200 points: 800 to 900, then 1100.
        tirer(vue, ennemi(vue, 1, 1));
        assertEquals(900, vue.score);
        assertEquals(1, vue.parisiens);
        tirer(vue, ennemi(vue, 2, 1));
        assertEquals(1100, vue.score);
        assertEquals(1, vue.marseillais);
        assertTrue(vue.liste_ennemis.isEmpty());
    }

    @Test
    public void bonusDePointsEtDeNettoyage() {
        Jeu.GameView vue = vue();
        prendre(vue, 1);
        assertEquals(1000, vue.score);

        for (int type = 1; type <= 4; type++) {
            ennemi(vue, type, 1);
        }
        // Type 3 clears all four enemies and adds 900, from 1000 to 1900, without counting them as
        // kills.
        prendre(vue, 3);
        assertTrue(vue.liste_ennemis.isEmpty());
        assertEquals(1900, vue.score);
        assertEquals(0, vue.parisiens + vue.marseillais + vue.lillois + vue.lyonnais);

        // Pris à l'image même où il atteint le bas de l'écran.
        Jeu.GameView.Bonus enBas = vue.new Bonus();
        enBas.type = 1;
        enBas.x = vue.bobXPosition;
        // A bonus at the bottom edge is still caught in that same frame, adding 1000: 1900 to
        // 2900.
        enBas.y = ((Jeu) vue.getContext()).heightPixels;
        vue.app_bonus();
        assertTrue(vue.liste_bonus.isEmpty());
        assertEquals(2900, vue.score);
    }

    @Test
    public void viesPerduesEnBasVieSupplementaireEtFinDePartie() {
        Jeu.GameView vue = vue();
        Jeu.GameView.Ennemi ennemi = ennemi(vue, 1, 1);
        // One pixel above the bottom, so one move takes it past the edge: a life is lost, leaving
        // 4, and the enemy is removed.
        ennemi.y = ((Jeu) vue.getContext()).heightPixels - 1;
        vue.maj_ennemi();
        assertEquals(4, vue.vie);
        assertTrue(vue.liste_ennemis.isEmpty());

        // One update from a temps of 2999 grants a life, from 4 to 5.
        vue.temps = 2999;
        vue.update();
        assertEquals(5, vue.vie);

        // With no lives left, update stops the game by clearing playing.
        vue.vie = 0;
        vue.update();
        assertFalse(vue.playing);
    }

    @Test
    public void laDifficulteMonteParPaliers() {
        Jeu.GameView vue = vue();
        float vitesse = vue.vitesse_en;
        vue.temps = 200;
        vue.difficulte();
        // At a temps of 200 the spawn interval drops to 145 while the speed stays.
        assertEquals(145, vue.timer_ennemis_init);
        assertEquals(vitesse, vue.vitesse_en, 0);
        vue.temps = 300;
        vue.difficulte();
        // At 300 the speed rises by 0.1 while proba_ennemis stays at 0; at 500 it becomes 0.05.
        assertEquals(vitesse + 0.1f, vue.vitesse_en, 0.0001);
        assertEquals(0, vue.proba_ennemis, 0);
        vue.temps = 500;
        vue.difficulte();
        assertEquals(0.05f, vue.proba_ennemis, 0.0001);

        // Both are already at 40 and 0.6 and stay unchanged at a temps of 1000, so the test treats
        // them as limits.
        vue.timer_ennemis_init = 40;
        vue.proba_ennemis = 0.6f;
        vue.temps = 1000;
        vue.difficulte();
        assertEquals(40, vue.timer_ennemis_init);
        assertEquals(0.6f, vue.proba_ennemis, 0);
    }
}

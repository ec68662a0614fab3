/*
 * Drives the results screen and Nfc_app under Robolectric against the games clients in the
 * document, which keep each account's best scores and unlocked achievements in SharedPreferences
 * keyed by its email. A test either answers the sign-in hub by hand through repondre, or stores an
 * account directly with zzp.zzd(...).zzc. It then clicks buttons and reads the intents that were
 * started. deconnecter runs after every test, so an account stored in one test is not seen in the
 * next.
 */
package calvaza.robin.airfoxone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/*
Résultats, classement et succès NFC, la connexion répondue comme le service de l'appareil la rend.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears zzp.zzd(context()) after each test; sansCompteRienNEstDebloqueNiAffiche starts by
     * expecting that no account is stored.
     */
    @After
    public void deconnecter() {
        zzp.zzd(context()).clear();
    }

    private static TextView texte(Activity activite, int id) {
        return (TextView) activite.findViewById(id);
    }

    /**
     * getNextStartedActivity removes the launch it returns, so two calls read two successive
     * screens in order.
     */
    private static String ecranSuivant(Activity activite) {
        return shadowOf(activite).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void resultatsAfficheLesChiffresEtRejoueOuRevient() {
        // Marseillais and Lillois are left out on purpose, so the screen must show "0" for them;
        // Temps is a float and prints as "950.0".
        Intent intent = new Intent().putExtra("Score", 1200).putExtra("Parisiens", 3)
                .putExtra("Lyonnais", 1).putExtra("Temps", 950f);
        results resultats = Robolectric.buildActivity(results.class, intent).setup().get();
        assertEquals("1200", texte(resultats, R.id.aff_score).getText().toString());
        assertEquals("3", texte(resultats, R.id.txt_paris).getText().toString());
        assertEquals("0", texte(resultats, R.id.txt_mar).getText().toString());
        assertEquals("0", texte(resultats, R.id.txt_li).getText().toString());
        assertEquals("1", texte(resultats, R.id.txt_lyo).getText().toString());
        assertEquals("950.0", texte(resultats, R.id.tps).getText().toString());

        // La connexion silencieuse n'a pas abouti : le classement n'a pas de compte à ouvrir.
        resultats.findViewById(R.id.bt_class).performClick();
        // A null here shows that the leaderboard button started nothing for a result.
        assertNull(shadowOf(resultats).getNextStartedActivityForResult());

        // bt_replay and then bt_home each start one activity, which ecranSuivant reads in that
        // order.
        resultats.findViewById(R.id.bt_replay).performClick();
        assertEquals(Jeu.class.getName(), ecranSuivant(resultats));
        resultats.findViewById(R.id.bt_home).performClick();
        assertEquals(Accueil.class.getName(), ecranSuivant(resultats));
    }

    /** Touche le bouton de connexion et rend au résultat la réponse donnée. */
    private static results repondre(Status statut, GoogleSignInAccount compte) {
        // Only Score is given, 1200; the success test later finds it as the leaderboard's best
        // score.
        results resultats = Robolectric.buildActivity(results.class,
                new Intent().putExtra("Score", 1200)).setup().get();
        ((ViewGroup) resultats.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult connexion = shadowOf(resultats)
                .getNextStartedActivityForResult();
        // Checks that the sign-in hub was launched before its answer is replayed.
        assertTrue(connexion.intent.getComponent().getClassName().endsWith("SignInHubActivity"));

        // The result code is OK only when an account is given, and CANCELED otherwise.
        Intent reponse = new Intent().putExtra("googleSignInStatus", statut);
        if (compte != null) {
            reponse.putExtra("googleSignInAccount", compte);
        }
        shadowOf(resultats).receiveResult(connexion.intent,
                compte != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, reponse);
        // Idling the main looper lets the listeners on the sign-in result run before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return resultats;
    }

    @Test
    public void connexionReussieEnvoieLeScoreEtOuvreLeClassement() {
        // After a successful answer, the leaderboard button turns visible.
        results resultats = repondre(Status.RESULT_SUCCESS, GoogleSignInAccount.createDefault());
        View classement = resultats.findViewById(R.id.bt_class);
        assertEquals(View.VISIBLE, classement.getVisibility());

        classement.performClick();
        // Runs the listener of the leaderboard intent task before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(resultats).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_CLASSEMENT, intent.getAction());
        assertEquals(resultats.getString(R.string.leaderboard_centrale_defenders),
                intent.getStringExtra(LeaderboardsClient.EXTRA_CLASSEMENT));
        // The default of -1 makes the check fail if nothing was stored; 1200 shows that the score
        // from the extras was submitted for the signed-in account.
        assertEquals(1200, intent.getLongExtra(LeaderboardsClient.EXTRA_MEILLEUR_SCORE, -1));
    }

    /**
     * Returns the text of the latest dialog, after asserting that it is showing.
     */
    private static String messageAffiche() {
        Dialog dialogue = ShadowDialog.getLatestDialog();
        assertTrue(dialogue.isShowing());
        return ((TextView) dialogue.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void connexionAnnuleeAfficheLeMessageOuErreur() {
        // A status built without a message shows "Erreur", and a status with a message shows that
        // message.
        repondre(new Status(12501), null);
        assertEquals("Erreur", messageAffiche());
        repondre(new Status(7, "Réseau absent"), null);
        assertEquals("Réseau absent", messageAffiche());
    }

    /**
     * Opens Nfc_app the way Accueil does after reading a tag, with Lecture only when it is
     * non-null.
     */
    private static Nfc_app lireSucces(Integer lecture) {
        Intent intent = new Intent();
        if (lecture != null) {
            intent.putExtra("Lecture", lecture);
        }
        return Robolectric.buildActivity(Nfc_app.class, intent).setup().get();
    }

    /**
     * Clicks bt_fox and runs the main looper, then returns the achievements intent, or null when
     * nothing was started for a result.
     */
    private static Intent succesAffiches(Nfc_app nfc) {
        nfc.findViewById(R.id.bt_fox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult suivant = shadowOf(nfc).getNextStartedActivityForResult();
        return suivant == null ? null : suivant.intent;
    }

    @Test
    public void baliseDebloqueLeSuccesDuCompteConnecte() {
        // The account is stored before Nfc_app starts, so reading 5 unlocks its achievement for
        // that account.
        zzp.zzd(context()).zzc(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN,
                GoogleSignInAccount.createDefault());
        Nfc_app nfc = lireSucces(5);
        Intent succes = succesAffiches(nfc);
        assertEquals(AchievementsClient.ACTION_SUCCES, succes.getAction());
        assertEquals("[" + nfc.getString(R.string.achievement_rencontre_en_vol__antoine) + "]",
                succes.getStringArrayListExtra(AchievementsClient.EXTRA_SUCCES).toString());

        // The second reading uses the same account, which keeps what reading 5 unlocked, so the
        // list is checked with contains and not with equality.
        nfc = lireSucces(40);
        assertTrue(succesAffiches(nfc).getStringArrayListExtra(AchievementsClient.EXTRA_SUCCES)
                .contains(nfc.getString(R.string.achievement_embarquement_air_fox_one)));

        nfc.findViewById(R.id.bt_back).performClick();
        assertEquals(Accueil.class.getName(), ecranSuivant(nfc));
    }

    @Test
    public void sansCompteRienNEstDebloqueNiAffiche() {
        // Without an account, bt_fox starts nothing.
        Nfc_app nfc = lireSucces(5);
        assertNull(succesAffiches(nfc));
        zzp.zzd(context()).zzc(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN,
                GoogleSignInAccount.createDefault());
        // Once an account is signed in, its list is empty: the reading made without an account was
        // not kept for later.
        assertEquals("[]", succesAffiches(nfc).getStringArrayListExtra(
                AchievementsClient.EXTRA_SUCCES).toString());
    }
}

/*
 * Shown when an NFC tag is read, this activity unlocks one Play Games achievement chosen by the
 * integer extra "Lecture", then offers two buttons. The achievement ids are loaded from string
 * resources into a 40-slot array, and the extra picks the slot. The unlock is sent only when a
 * Google account has signed in before. One button opens the player's achievements screen and the
 * other starts the home activity Accueil.
 */
package calvaza.robin.airfoxone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

/*
Activité appelée lors de la lecture d'une balise NFC.
Permet de valider les succès du jeu.
 */
public class Nfc_app extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult when the achievements screen is opened from
     * showAchievements.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    /**
     * Holds the chosen achievement id only when the "Lecture" extra is in range; otherwise it
     * stays null.
     */
    String lien;
    /**
     * Forty slots filled in order in onCreate, so the "Lecture" value read from the tag maps
     * directly to an index, with 0 being the boarding achievement.
     */
    String[] list_ach = new String[40];
    /**
     * Re-read from the last signed-in account in onCreate and again on every achievements click;
     * it is null when nobody has signed in on this device.
     */
    GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_app);

        //Supprime la barre d'actions
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        ImageButton bt_achiv=findViewById(R.id.bt_fox);
        ImageButton bt_back=findViewById(R.id.bt_back);

        //récupère les hashcodes id de tous les succès
        list_ach[0] = getString(R.string.achievement_embarquement_air_fox_one);
        list_ach[1] = getString(R.string.achievement_rencontre_en_vol__adrien);
        list_ach[2] = getString(R.string.achievement_rencontre_en_vol__alba);
        list_ach[3] = getString(R.string.achievement_rencontre_en_vol__alexandre);
        list_ach[4] = getString(R.string.achievement_rencontre_en_vol__alix);
        list_ach[5] = getString(R.string.achievement_rencontre_en_vol__antoine);
        list_ach[6] = getString(R.string.achievement_rencontre_en_vol__antoine_b);
        list_ach[7] = getString(R.string.achievement_rencontre_en_vol__antonin);
        list_ach[8] = getString(R.string.achievement_rencontre_en_vol__aristarque);
        list_ach[9] = getString(R.string.achievement_rencontre_en_vol__arthur);
        list_ach[10] = getString(R.string.achievement_rencontre_en_vol__bastien_el_presidente);
        list_ach[11] = getString(R.string.achievement_rencontre_en_vol__cristina);
        list_ach[12] = getString(R.string.achievement_rencontre_en_vol__david);
        list_ach[13] = getString(R.string.achievement_rencontre_en_vol__eric);
        list_ach[14] = getString(R.string.achievement_rencontre_en_vol);
        list_ach[15] = getString(R.string.achievement_rencontre_en_vol__gala);
        list_ach[16] = getString(R.string.achievement_rencontre_en_vol__gauthier);
        list_ach[17] = getString(R.string.achievement_rencontre_en_vol__guillaume_c);
        list_ach[18] = getString(R.string.achievement_rencontre_en_velo__guillaume_f);
        list_ach[19] = getString(R.string.achievement_rencontre_en_vol__hugo);
        list_ach[20] = getString(R.string.achievement_rencontre_en_vol__laurne);
        list_ach[21] = getString(R.string.achievement_rencontre_en_vol__lna);
        list_ach[22] = getString(R.string.achievement_rencontre_en_vol__louise);
        list_ach[23] = getString(R.string.achievement_rencontre_en_vol__lucie);
        list_ach[24] = getString(R.string.achievement_rencontre_en_vol__martin);
        list_ach[25] = getString(R.string.achievement_rencontre_en_vol__maxime);
        list_ach[26] = getString(R.string.achievement_rencontre_en_vol__olivia);
        list_ach[27] = getString(R.string.achievement_rencontre_en_vol__pierre);
        list_ach[28] = getString(R.string.achievement_rencontre_en_vol__pierre_antoine);
        list_ach[29] = getString(R.string.achievement_rencontre_en_vol__robin);
        list_ach[30] = getString(R.string.achievement_rencontre_en_vol__sebastien);
        list_ach[31] = getString(R.string.achievement_rencontre_en_vol__sophie);
        list_ach[32] = getString(R.string.achievement_rencontre_en_vol__sylvain);
        list_ach[33] = getString(R.string.achievement_rencontre_en_vol__tho);
        list_ach[34] = getString(R.string.achievement_rencontre_en_vol__victor_f);
        list_ach[35] = getString(R.string.achievement_rencontre_en_vol__victor);
        list_ach[36] = getString(R.string.achievement_rencontre_en_vol__vincent);
        list_ach[37] = getString(R.string.achievement_rencontre_en_vol__yohann);
        list_ach[38] = getString(R.string.achievement_rencontre_en_vol__zo);
        list_ach[39] = getString(R.string.achievement_rencontre_en_vol__anaelle);

        // Defaults to 0, so any rejected "Lecture" value falls back to the first achievement
        // rather than skipping the unlock.
        int indice=0;

        // A missing extra yields 50, outside 0..39. For example, Lecture=5 unlocks list_ach[5],
        // while Lecture=50 or -1 leaves indice at 0 and unlocks list_ach[0].
        int lecture = getIntent().getIntExtra("Lecture", 50);
        // The bound uses list_ach.length, so growing the array also widens the accepted range.
        if(lecture >= 0 && lecture < list_ach.length){
            indice = lecture;
            lien = list_ach[indice];
        }

        //débloque le succès ayant l'id correspondant au lien lu sur la balise NFC
        account = GoogleSignIn.getLastSignedInAccount(this);
        // With no signed-in account the unlock is skipped and nothing is shown to the player.
        if (account != null) {
            // The unlock is fire-and-forget: no listener is attached, so neither success nor
            // failure is reported here.
            Games.getAchievementsClient(this, account)
                    .unlock(list_ach[indice]);
        }

        //Permet d'afficher les succès du joueur
        bt_achiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the account up again rather than reusing the one from onCreate, so a
                // sign-in made since then is picked up.
                showAchievements();
            }
        });

        //Retourne à la page d'accueil
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh Accueil without finishing this activity.
                Intent intent = new Intent(Nfc_app.this, Accueil.class);
                startActivity(intent);
            }
        });
    }

    //Permet d'afficher l'ensemble des succès du jeu
    private void showAchievements() {
        // The achievements screen opens only on success, and only for a signed-in account. A failed
        // task starts nothing and shows no message.
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            return;
        }
        Games.getAchievementsClient(this, account)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // Launched only from the success callback, so the screen appears once the
                        // Games client has built its intent.
                        startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }
}

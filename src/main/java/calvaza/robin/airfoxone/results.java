package calvaza.robin.airfoxone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/*
Page de résultats affichée à la fin du jeu
 */
public class results extends AppCompatActivity {
    int score;
    /**
     * The sign-in result is matched on this code in onActivityResult.
     */
    private static final int RC_SIGN_IN = 8004;
    /**
     * This class has no branch for this code, so nothing runs when the leaderboard screen closes.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    GoogleSignInAccount signInAccount;
    LeaderboardsClient tableau;
    ImageButton bt_leader;
    SignInButton bt_signin;
    TextView log;
    String alter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        //Supprime la barre d'actions
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //Déclaration des boutons
        bt_leader=findViewById(R.id.bt_class);
        ImageButton replay=findViewById(R.id.bt_replay);
        ImageButton home=findViewById(R.id.bt_home);
        bt_signin=findViewById(R.id.sign_in_button);
        log=findViewById(R.id.txt_log);

        //Acquisition du score envoyé depuis les stats du jeu
        score=getIntent().getIntExtra("Score", 0);

        // A cached account only hides the button here. onResume runs signInSilently on every
        // start, so it runs twice on first display when no account is cached.
        if (!isSignedIn()) {
            //si le joueur n'est pas connecté, il peut le faire depuis cette activité
            bt_signin.setVisibility(View.VISIBLE);
            signInSilently();
        }
        else {
            //si le joueur est déjà connecté
            bt_signin.setVisibility(View.GONE);
        }

        //affichage des statistiques
        TextView affichage_score=findViewById(R.id.aff_score);
        TextView affichage_paris=findViewById(R.id.txt_paris);
        TextView affichage_mar=findViewById(R.id.txt_mar);
        TextView affichage_li=findViewById(R.id.txt_li);
        TextView affichage_ly=findViewById(R.id.txt_lyo);
        TextView affichage_tps=findViewById(R.id.tps);
        // Each missing statistic is shown as 0.
        affichage_tps.setText(String.valueOf(getIntent().getFloatExtra("Temps",0f)));
        affichage_paris.setText(String.valueOf(getIntent().getIntExtra("Parisiens",0)));
        affichage_mar.setText(String.valueOf(getIntent().getIntExtra("Marseillais",0)));
        affichage_li.setText(String.valueOf(getIntent().getIntExtra("Lillois",0)));
        affichage_ly.setText(String.valueOf(getIntent().getIntExtra("Lyonnais",0)));
        affichage_score.setText(String.valueOf(score));

        //Action pour le bouton Rejouer
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay starts a new game on top of this screen without finishing it.
                Intent intent_jeu = new Intent(results.this, Jeu.class);
                startActivity(intent_jeu);
            }
        });

        //Ramène à la page d'accueil
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_accueil = new Intent(results.this, Accueil.class);
                startActivity(intent_accueil);
            }
        });

        //Permet de se connecter aux Google Games
        bt_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInIntent();
            }
        });

        //Permet d'afficher le classement du jeu
        bt_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signInAccount is set only by a successful silent or explicit sign-in, and the
                // client is rebuilt from it on every click. Until then there is nothing to open.
                if (signInAccount == null) {
                    return;
                }
                tableau = Games.getLeaderboardsClient(results.this, signInAccount);
                tableau.getLeaderboardIntent(getString(R.string.leaderboard_centrale_defenders))
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }
        });
    }

    //Si le joueur s'est déjà connecté au préalable, ainsi il n'a pas à se connecter de nouveau
    private void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // Each success submits the score again. Because this also runs from
                        // onResume, coming back to the screen resubmits the same score.
                        if (task.isSuccessful()) {
                            signInAccount=task.getResult();
                            bt_signin.setVisibility(View.GONE);
                            tableau = Games.getLeaderboardsClient(results.this,
                                    signInAccount);
                            tableau.submitScore(getString(
                                    R.string.leaderboard_centrale_defenders), score);
                        } else {
                            //si le joueur ne s'est pas connecté au préalable
                            bt_leader.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //Permet de se connecter à son compte google
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    //Gère les erreurs de connexion
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                signInAccount = result.getSignInAccount();
                // This shows the leaderboard button again in case a failed silent sign-in hid it.
                bt_leader.setVisibility(View.VISIBLE);
                tableau = Games.getLeaderboardsClient(this, signInAccount);
                tableau.submitScore(getString(R.string.leaderboard_centrale_defenders), score);
            } else {
                String message = result.getStatus().getStatusMessage();
                // This gives the dialog a fallback text when the status has no message, for
                // example when the user cancels.
                if (message == null || message.isEmpty()) {
                    message = "Erreur";
                }
                // A null listener still closes the dialog when OK is tapped.
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        signInSilently();
    }

    //Fonction vérifiant si le joueur est déjà connecté
    private boolean isSignedIn() {
        // This only checks the cached account and does not contact the server, so a stale account
        // still counts as signed in.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
}

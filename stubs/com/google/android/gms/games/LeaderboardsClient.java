/*
 * Stand-in for Google Play Games' leaderboards client (play-services-games, not served here):
 * submitScore() keeps the signed-in account's best score for a leaderboard, and
 * getLeaderboardIntent() gives an Intent carrying that leaderboard's id and best score.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_CLASSEMENT = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_CLASSEMENT = "classement";
    public static final String EXTRA_MEILLEUR_SCORE = "meilleur_score";

    private final SharedPreferences enregistrements;
    private final GoogleSignInAccount compte;

    LeaderboardsClient(SharedPreferences enregistrements, GoogleSignInAccount compte) {
        this.enregistrements = enregistrements;
        this.compte = compte;
    }

    public void submitScore(String id, long score) {
        if (score <= enregistrements.getLong(cle(id), Long.MIN_VALUE)) {
            return;
        }
        enregistrements.edit().putLong(cle(id), score).apply();
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        Intent intent = new Intent(ACTION_CLASSEMENT);
        intent.putExtra(EXTRA_CLASSEMENT, id);
        if (enregistrements.contains(cle(id))) {
            intent.putExtra(EXTRA_MEILLEUR_SCORE, enregistrements.getLong(cle(id), 0));
        }
        return Tasks.forResult(intent);
    }

    private String cle(String id) {
        return compte.getEmail() + "/classement/" + id;
    }
}

/*
 * Stand-in for Google Play Games (play-services-games, not served here): a game's server that this
 * project does not rebuild. It hands out the two clients that the app calls, whose records live in
 * the app's SharedPreferences, keyed by the account's email.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Games {

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context,
            GoogleSignInAccount account) {
        return new AchievementsClient(enregistrements(context), account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context,
            GoogleSignInAccount account) {
        return new LeaderboardsClient(enregistrements(context), account);
    }

    private static SharedPreferences enregistrements(Context context) {
        return context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }

    /** Ce que rend une tâche demandée sans compte connecté. */
    static ApiException nonConnecte() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}

/*
 * Stand-in for Google Play Games (play-services-games, not served here): a game's server that this
 * project does not rebuild. It hands out the two clients that the app calls, whose records live in
 * the app's SharedPreferences, keyed by the account's email. Like the service, it refuses a null
 * account with a NullPointerException.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Games {

    private static final String SANS_COMPTE = "GoogleSignInAccount must not be null";

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context,
            GoogleSignInAccount account) {
        return new AchievementsClient(enregistrements(context),
                Objects.requireNonNull(account, SANS_COMPTE));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context,
            GoogleSignInAccount account) {
        return new LeaderboardsClient(enregistrements(context),
                Objects.requireNonNull(account, SANS_COMPTE));
    }

    private static SharedPreferences enregistrements(Context context) {
        return context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }
}

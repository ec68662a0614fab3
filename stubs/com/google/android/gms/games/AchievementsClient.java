/*
 * Stand-in for Google Play Games' achievements client (play-services-games, not served here):
 * unlock() records the id for the signed-in account, and getAchievementsIntent() gives an Intent
 * listing the ids it has unlocked.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SUCCES = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_SUCCES = "succes";

    private final SharedPreferences enregistrements;
    private final GoogleSignInAccount compte;

    AchievementsClient(SharedPreferences enregistrements, GoogleSignInAccount compte) {
        this.enregistrements = enregistrements;
        this.compte = compte;
    }

    public void unlock(String id) {
        Set<String> succes = new HashSet<>(debloques());
        succes.add(id);
        enregistrements.edit().putStringSet(cle(), succes).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SUCCES);
        intent.putStringArrayListExtra(EXTRA_SUCCES, new ArrayList<>(debloques()));
        return Tasks.forResult(intent);
    }

    private Set<String> debloques() {
        return enregistrements.getStringSet(cle(), new HashSet<String>());
    }

    private String cle() {
        return compte.getEmail() + "/succes";
    }
}

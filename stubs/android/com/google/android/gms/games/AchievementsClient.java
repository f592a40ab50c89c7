package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Games AchievementsClient (see PlayGames). */
public class AchievementsClient {

    private static final Set<String> unlocked = new LinkedHashSet<>();

    /** The achievements screen, listing the unlocked achievement ids. */
    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked)));
    }

    public void unlock(String id) {
        unlocked.add(id);
    }
}

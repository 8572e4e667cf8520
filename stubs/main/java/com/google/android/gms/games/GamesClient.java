// Stand-in for the Play Games services client (not served by a registry; a sign-in service): no
// service or screen is reached. It keeps what it is given for the run and logs it. A silent
// sign-in succeeds only after an interactive one.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {
	private static final String TAG = "GamesClient";

	private boolean signedIn;
	private final Set<String> achievements = new HashSet<>();
	private final Map<String, Long> scores = new HashMap<>();

	public void signIn(boolean interactive) {
		signedIn |= interactive;
		Log.i(TAG, "signed in: " + signedIn);
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void unlockAchievement(String achievementId) {
		achievements.add(achievementId);
		Log.i(TAG, "achievements: " + achievements);
	}

	public void submitScore(String leaderboardId, long score) {
		scores.put(leaderboardId, score);
		Log.i(TAG, "scores: " + scores);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}
}

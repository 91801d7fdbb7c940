/*
 * Reads each difficulty's best score and counts game overs in the shared preferences that the
 * activity assigns, so every call needs prefs set first.
 */
package com.IxraRex.game.basic;

import android.content.SharedPreferences;

public final class GamePrefs {

	/**
	 * Set by the activity before a GameScene is built.
	 */
	public static SharedPreferences prefs;

	public static long getBestScore(int difficulty) {
		// Difficulties 1 to 4 each keep their best under a fixed key; any other value has no best
		// and gives 0.
		switch (difficulty) {
		case 1:
			return prefs.getLong("bestVeryEasyScore", 0);
		case 2:
			return prefs.getLong("bestEasyScore", 0);
		case 3:
			return prefs.getLong("bestMediumScore", 0);
		case 4:
			return prefs.getLong("bestHardScore", 0);
		default:
			return 0;
		}
	}

	public long getScore(String key) {
		return prefs.getLong(key, 0);
	}

	/**
	 * Counts one more game over and returns the count, 1 or more.
	 */
	public static int getRecommend() {
		// A missing key counts as 0, so the first call stores and returns 1; commit writes the new
		// count at once.
		int recommend = prefs.getInt("recommend", 0) + 1;
		prefs.edit().putInt("recommend", recommend).commit();
		return recommend;
	}
}

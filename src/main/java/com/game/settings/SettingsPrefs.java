/*
 * Reads and writes the sound and music switches in the app's default SharedPreferences, which are
 * fetched once and cached statically. Both switches default to on when never written.
 */
package com.game.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SettingsPrefs {

	private static SharedPreferences prefs;
	
	public static void setSoundEnabled(Context context, boolean enabled) {
		ensurePrefs(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound_enabled", enabled);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static boolean isSoundEnabled(Context context) {
		ensurePrefs(context);
		
		return prefs.getBoolean("sound_enabled", true);
	}
	
	public static void setMusicEnabled(Context context, boolean enabled) {
		ensurePrefs(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("music_enabled", enabled);
		editor.commit();
	}
	
	public static boolean isMusicEnabled(Context context) {
		ensurePrefs(context);
		
		return prefs.getBoolean("music_enabled", true);
	}
	
	/**
	 * Only the first call's Context is used; later ones are ignored once prefs is set.
	 */
	private static void ensurePrefs(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
}

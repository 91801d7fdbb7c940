/*
 * Runs one-time setup on the first initialize call: it installs the crash handler and loads the
 * font from the assets path. The atomic flag makes every later call do nothing.
 */
package com.game.settings;

import android.app.Activity;

import com.game.util.CrashHandler;
import com.game.util.FontHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FontInitializer {

	private static AtomicBoolean initialized = new AtomicBoolean(false);
	
	public static synchronized void initialize(Activity activity) {
		if (! initialized.getAndSet(true)) {
			CrashHandler.install(activity);
			
			// load font
			FontHelper.loadFont(activity, "fonts/ARCENA.ttf");
		}
	}
	
}

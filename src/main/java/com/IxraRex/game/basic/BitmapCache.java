/*
 * Decodes a resource bitmap on first request and keeps it in an array the caller owns, so later
 * requests for that slot return the same instance.
 */
package com.IxraRex.game.basic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapCache {

	/**
	 * Returns the bitmap of ids[index % ids.length], decoded into the cache on first use.
	 */
	public static Bitmap getBitmap(Resources resources, Bitmap[] cache, int[] ids, int index) {
		// Wraps the index into range, so with two ids index 3 gives slot 1; the index must be 0 or
		// more, because % keeps the sign of the left operand.
		int i = index % ids.length;
		if (cache[i] == null)
			cache[i] = BitmapFactory.decodeResource(resources, ids[i]);
		return cache[i];
	}
}

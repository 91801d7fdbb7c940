/*
 * Keeps a single Typeface: only the first loadFont call loads one, and later paths are ignored.
 * applyFont walks an activity's view tree recursively and sets that typeface on every TextView.
 * Call loadFont first so there is a typeface to set.
 */
package com.game.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class FontHelper {
  private static Typeface typeface;
  
  public static void applyFont(Activity context) {
    applyToViews(context.getWindow().getDecorView());
  }

  public static void loadFont(Context context, String fontPath) {
    if (typeface == null) {
      typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
    }
  }

  private static void applyToViews(View view) {
    // ViewGroups are searched before the TextView check, so nested TextViews and their subclasses,
    // such as buttons, are reached.
    if (view instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) view;
      int count = g.getChildCount();
      for (int i = 0; i < count; i++) {
        applyToViews(g.getChildAt(i));
      }
    } else if (view instanceof TextView) {
      TextView t = (TextView) view;
      t.setTypeface(typeface);
    }
  }
}

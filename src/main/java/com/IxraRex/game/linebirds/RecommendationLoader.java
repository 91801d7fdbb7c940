/*
 * Holds one recommendation in static fields shared with the fetch thread and read by the game-over
 * handler. fetch starts that thread about once in three calls and otherwise clears the available
 * flag.
 */
package com.IxraRex.game.linebirds;

import android.graphics.drawable.Drawable;

import java.util.Random;

public final class RecommendationLoader
{
  public static String title;
  public static Drawable image;
  public static String packageName;
  public static String description;
  public static String linkUrl;
  public static String imageUrl;
  public static boolean available = true;
  public static String extra;
  public String text;
  public String appPackage = "com.IxraRex.Origami";
  int index;
  private Random random;
  Thread fetchThread;

  public RecommendationLoader()
  {
    this.random = new Random();
    this.fetchThread = new RecommendationFetcher(this);
  }

  public final synchronized void fetch()
  {
    // Index ranges 0 to 20 and picks which recommendation the thread downloads.
    this.index = this.random.nextInt(21);
    // Only about one call in three starts the download; otherwise nothing is recommended.
    if (this.random.nextInt(3) == 0)
    {
      try
      {
        // A thread can be started only once, so a second successful draw throws, lands in the
        // catch and clears the flag.
        this.fetchThread.start();
        return;
      }
      catch (Exception e)
      {
      }
    }
    available = false;
  }
}

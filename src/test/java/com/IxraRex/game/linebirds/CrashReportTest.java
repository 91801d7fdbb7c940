/*
 * Checks the crash handler that FontInitializer installs. An uncaught exception opens a bug-report
 * mail with the device and the stack trace, or shows a toast when nothing can take the mail. In
 * every case the exception also goes on to the handler that was set before. A recording handler is
 * set before the activity is built, so the new handler passes crashes to it, and the original
 * handler is restored at the end.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The crash report. FontInitializer installs the crash handler once a process, with
 * the first activity: this class keeps a sandbox of its own (LEGACY graphics), so that activity is
 * this test's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CrashReportTest {

  @Test
  public void aCrashOpensTheBugReportMailOrTheToastWithoutAMailApp() throws Exception {
    // Every media source reports a duration of 100 and no preparation delay, so the scene's
    // players can prepare in the sandbox.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    List<Throwable> passedOn = new ArrayList<>();
    // Set before the activity is built, so FontInitializer's handler passes each crash on to this
    // list.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    Runnable crash = () -> {
      throw new IllegalStateException("the bird flew into the code");
    };
    Thread crashing = new Thread(crash);
    crashing.start();
    // join() waits until the handler has dealt with the crash.
    crashing.join();

    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:bug-report@mail.example", mail.getDataString());
    assertEquals(activity.getString(R.string.title_bug_report), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    String report = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(report.startsWith("Device model: "));
    assertTrue(report.contains("IllegalStateException: the bird flew into the code\n\tat "));

    // no mail app: the main thread's crash shows the toast
    shadowOf(activity.getApplication()).checkActivities(true);
    // With activity checks on, an intent that nothing resolves cannot be started, so the handler
    // falls back to the toast.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
    assertEquals(activity.getString(R.string.send_email_failed), ShadowToast.getTextOfLatestToast());

    // a background thread can make no toast, yet its crash still reaches the handler set before
    crashing = new Thread(crash);
    crashing.start();
    crashing.join();
    // Three crashes in all, each passed on: the two background threads and the direct call.
    assertEquals(3, passedOn.size());
    Thread.setDefaultUncaughtExceptionHandler(before);
  }
}

/*
 * Tests the engine the scene is built on, through a GameScene started by GameTestBase. It covers
 * tick's pacing and frame count, setState's change flag, the draw loop on a fake SurfaceHolder,
 * the keys and counter in GamePrefs, and how BitmapCache wraps and reuses. The timing checks allow
 * some slack because they run on real clocks.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.IxraRex.game.basic.BitmapCache;
import com.IxraRex.game.basic.GamePrefs;
import com.IxraRex.game.basic.GameState;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The rules the scene rests on: GameTimer's frame clock, state and loop, GamePrefs and BitmapCache. */
public class EngineTest extends GameTestBase {

  @Test
  public void tickSleepsOutTheFrameCountsFramePeriodsAndRunsOnlyInGameStart() throws Exception {
    start(1, 1);
    // Restarting the clock makes the tick below sleep most of a 33 ms period; 25 ms leaves room
    // for the time already spent.
    scene.reset();
    int frames = scene.getFrames();
    long before = System.currentTimeMillis();
    assertTrue(scene.tick());
    assertTrue(System.currentTimeMillis() - before >= 25);
    assertOneFrameCounted(frames);

    // True for a change, false when the same state is set again.
    assertTrue(scene.setState(GameState.GamePause));
    assertFalse(scene.setState(GameState.GamePause));
    Thread.sleep(200);
    // While paused, tick returns false but still counts time: 200 ms is six whole 33 ms periods.
    assertFalse(scene.tick());
    assertTrue(scene.getFrames() >= frames + 6);

    Thread.sleep(200);
    frames = scene.getFrames();
    // Restarting the clock drops the second 200 ms, so only one period is counted.
    scene.reset();
    assertTrue(scene.tick());
    assertOneFrameCounted(frames);
  }

  /** One frame period, or two where this machine woke the thread late. */
  private void assertOneFrameCounted(int before) {
    int counted = scene.getFrames() - before;
    assertTrue(counted == 1 || counted == 2);
  }

  @Test
  public void theLoopDrawsEachFrameScaledToTheSurfaceUntilTheSurfaceIsGone() throws Exception {
    start(1, 1);
    Bitmap surface = Bitmap.createBitmap(1600, 960, Bitmap.Config.ARGB_8888);
    AtomicInteger posted = new AtomicInteger();
    // A proxy holder whose lockCanvas draws into a 1600x960 bitmap, twice the scene size, and
    // which counts each post; every other call returns null.
    SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
          if (method.getName().equals("lockCanvas")) return new Canvas(surface);
          if (method.getName().equals("unlockCanvasAndPost")) posted.incrementAndGet();
          return null;
        });
    scene.surfaceCreated(holder);
    // Waits up to 5 s for three frames to be posted.
    for (int i = 0; i < 500 && posted.get() < 3; i++) Thread.sleep(10);
    scene.surfaceDestroyed(holder);
    int drawn = posted.get();
    // Each post follows a tick that counted at least one frame.
    assertTrue(scene.getFrames() >= drawn);
    Thread.sleep(100);
    // surfaceDestroyed joined the loop, so no frame is posted after it.
    assertEquals(drawn, posted.get());
    // the sky fills the doubled surface, the touch prompt stands at twice its place
    assertEquals(SKY, surface.getPixel(1590, 950));
    // Scene point (450,170), where GameRunTest finds the prompt, doubled by the scaling.
    assertEquals(0xFFFFA500, surface.getPixel(900, 340));
  }

  @Test
  public void prefsKeepEachDifficultysBestAndCountGameOvers() {
    start(1, 1);
    String[] keys = {"bestVeryEasyScore", "bestEasyScore", "bestMediumScore", "bestHardScore"};
    for (int i = 0; i < 4; i++) {
      // Each of difficulties 1 to 4 reads 0 at first, then reads back the value written under its
      // own key.
      assertEquals(0, GamePrefs.getBestScore(i + 1));
      GamePrefs.prefs.edit().putLong(keys[i], 10 + i).commit();
    }
    for (int i = 0; i < 4; i++) assertEquals(10 + i, GamePrefs.getBestScore(i + 1));
    // A difficulty outside 1 to 4 reads 0.
    assertEquals(0, GamePrefs.getBestScore(5));

    // The counter starts from 0 in fresh preferences, so the calls return 1 and then 2, and 2 is
    // stored.
    assertEquals(1, GamePrefs.getRecommend());
    assertEquals(2, GamePrefs.getRecommend());
    assertEquals(2, GamePrefs.prefs.getInt("recommend", 0));
  }

  @Test
  public void bitmapCacheWrapsTheIndexAndDecodesEachFrameOnce() {
    start(1, 1);
    int[] ids = {R.drawable.game_nut, R.drawable.pause};
    Bitmap[] cache = new Bitmap[ids.length];
    // Index 3 wraps to slot 1, the pause bitmap, which is decoded into cache[1].
    Bitmap pause = BitmapCache.getBitmap(activity.getResources(), cache, ids, 3);
    assertEquals(64, pause.getWidth());
    assertSame(pause, cache[1]);
    // Asking for slot 1 again returns the cached instance without decoding.
    assertSame(pause, BitmapCache.getBitmap(activity.getResources(), cache, ids, 1));
    // Index 2 wraps to slot 0, the nut bitmap, 30 pixels wide.
    assertEquals(30, BitmapCache.getBitmap(activity.getResources(), cache, ids, 2).getWidth());
  }
}

/*
 * Checks pausing and resuming, the persistent sound and music switches, and nuts through the host
 * in GameTestBase. A tap at (80, 48) opens the pause menu, holding at (500, 300) flies the bird,
 * and a tap at (100, 300) spends nuts. players.get(0) is the run's soundtrack and players.get(1)
 * its fly loop, in creation order. The switches are stored for the application, so they outlive
 * one activity and are reset after each test.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.game.engine.sprites.Line2;
import com.game.settings.SettingsPrefs;
import com.game.sprites.FallingNut;
import com.game.sprites.Line;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pause and resume, the sound settings and the nuts. */
public class PauseSoundNutsTest extends GameTestBase {

  @After
  public void soundBackOn() {
    // Without this, a test that switches sound off would leave it off for later tests.
    SettingsPrefs.setSoundEnabled(RuntimeEnvironment.getApplication(), true);
    SettingsPrefs.setMusicEnabled(RuntimeEnvironment.getApplication(), true);
  }

  @Test
  public void pauseStopsTheRunAndResumeGoesOnWithoutCountingThePause() throws Exception {
    start(1, 1);
    Line line = first("obstacles", Line.class);
    tap(500, 300);
    frames(3);
    tap(80, 48);
    // Wall-clock start of the pause, used below to bound the score.
    long pausedAt = System.currentTimeMillis();
    assertTrue(played(R.raw.click));
    assertEquals(View.VISIBLE, activity.pauseLayout.getVisibility());
    assertEquals(View.VISIBLE, activity.overlay.getVisibility());
    assertFalse(players.get(0).isPlaying());

    int y = scene.player.y;
    int x = line.posX;
    long score = scene.score;
    // Twenty frames while paused must move neither the bird nor the line.
    frames(20);
    assertEquals(y, scene.player.y);
    assertEquals(x, line.posX);

    activity.findViewById(R.id.resume).performClick();
    long pausedFor = System.currentTimeMillis() - pausedAt;
    assertEquals(View.GONE, activity.pauseLayout.getVisibility());
    assertEquals(View.GONE, activity.overlay.getVisibility());
    assertFalse(scene.isPaused());
    assertTrue(players.get(0).isPlaying());
    frames(2);
    assertNotEquals(y, scene.player.y);
    assertTrue(line.posX < x);
    // Passes only if the score after resume stays under the old score plus one per 100 ms of
    // pause; a 500 ms pause gives a limit of score + 5.
    assertTrue(scene.score < score + pausedFor / 100);

    // Holding starts the fly loop, so pausing the activity must stop both players.
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    assertTrue(players.get(1).isPlaying());
    controller.pause();
    assertFalse(players.get(0).isPlaying());
    assertFalse(players.get(1).isPlaying());
  }

  @Test
  public void aPausedRunStaysStillWhenItsSurfaceIsCreatedAgain() throws Exception {
    start(1, 1);
    tap(500, 300);
    frames(3);
    tap(80, 48);
    int y = scene.player.y;
    // The surface callbacks are called directly, as when the system recreates the surface; the run
    // must stay still afterwards.
    scene.surfaceCreated(scene.getHolder());
    scene.surfaceDestroyed(scene.getHolder());
    frames(20);
    assertEquals(y, scene.player.y);
    activity.findViewById(R.id.resume).performClick();
    frames(2);
    assertNotEquals(y, scene.player.y);
  }

  @Test
  public void theMusicComesBackWithTheActivityOnlyWhileTheRunGoesOn() {
    start(1, 1);
    controller.pause().resume();
    assertTrue(players.get(0).isPlaying());
    tap(80, 48);
    // Once paused from the menu, an activity pause and resume must not bring the soundtrack back.
    controller.pause().resume();
    assertFalse(players.get(0).isPlaying());
  }

  @Test
  public void soundAndMusicSwitchedOffStayOffInTheNextRun() throws Exception {
    start(1, 1);
    tap(80, 48);
    CheckBox sound = activity.findViewById(R.id.sound_toggle);
    CheckBox music = activity.findViewById(R.id.music_toggle);
    assertTrue(sound.isChecked() && music.isChecked());
    // performClick flips each box, and the new states must reach SettingsPrefs.
    sound.performClick();
    music.performClick();
    assertFalse(SettingsPrefs.isSoundEnabled(activity));
    assertFalse(SettingsPrefs.isMusicEnabled(activity));

    // Cleared so that indexes 0 and 1 refer to the second activity's players.
    players.clear();
    start(1, 1);
    assertFalse(((CheckBox) activity.findViewById(R.id.sound_toggle)).isChecked());
    assertFalse(((CheckBox) activity.findViewById(R.id.music_toggle)).isChecked());
    assertFalse(players.get(0).isPlaying());
    // With both switched off, holding must neither play the rustle sample nor start the fly loop.
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    assertFalse(played(R.raw.rustle));
    assertFalse(players.get(1).isPlaying());
  }

  @Test
  public void nutsAreCollectedAndThreeOfThemPushTheLinesApart() throws Exception {
    start(1, 1);
    Line line = first("obstacles", Line.class);
    Line2 line2 = first("obstacles", Line2.class);
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    FallingNut nut = first("nuts", FallingNut.class);
    nut.x = 130;
    // Placing the nut at x 130 and 15 below the bird makes the next tick collect it.
    nut.y = scene.player.y + 15;
    draw();
    scene.tick();
    assertEquals(1, scene.nutNum);
    assertTrue(played(R.raw.bite));
    draw();
    // Once one nut is held, the next draw paints this colour at (105, 40).
    assertEquals(0xFF8B5A2B, pixel(105, 40));
    touch(MotionEvent.ACTION_UP, 500, 300);

    // too few nuts move nothing
    tap(100, 300);
    // One nut is too few, so the count and both starting positions, -400 and 200, stay as they
    // were.
    assertEquals(1, scene.nutNum);
    assertEquals(-400, line.posY);
    assertEquals(200, line2.posY);

    scene.nutNum = 3;
    tap(100, 300);
    assertEquals(0, scene.nutNum);
    assertTrue(played(R.raw.rock));
    // Three nuts are all spent: line moves up by (632 - 400) / 2 = 116 to -516, and line2 down by
    // (480 - 200) / 2 = 140 to 340.
    assertEquals(-400 - (632 - 400) / 2, line.posY);
    assertEquals(200 + (480 - 200) / 2, line2.posY);
  }
}

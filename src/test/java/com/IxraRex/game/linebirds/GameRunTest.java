/*
 * Plays whole runs through GameTestBase's helpers and checks the results on screen and in
 * preferences. It covers startup, holding and releasing to fly, obstacles and nuts appearing over
 * time, and the score shown and saved. It also covers game over from leaving the screen or hitting
 * a line, and the colors and best score of each level and difficulty. Colors are compared as exact
 * ARGB values.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.IxraRex.game.basic.GamePrefs;
import com.game.engine.sprites.Line2;
import com.game.sprites.Line;
import com.game.sprites.Plane;
import com.game.sprites.Tree;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, flying, the score, game over and the characters. */
public class GameRunTest extends GameTestBase {
  /**
   * The exact colors of the touch prompt and the pause button, compared pixel by pixel.
   */
  private static final int PROMPT = 0xFFFFA500;
  private static final int PAUSE_BUTTON = 0xFF404040;

  @Test
  public void startsFullScreenInLandscapeWithMusicAndTheTouchPrompt() throws Exception {
    start(1, 1);
    // Full screen without an action bar, a fixed landscape orientation and a font other than the
    // default are all checked before any frame.
    assertNull(activity.getActionBar());
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
    Typeface font = ((TextView) activity.findViewById(R.id.play_again)).getTypeface();
    assertNotNull(font);
    assertNotEquals(Typeface.DEFAULT, font);
    assertEquals(View.GONE, activity.overlay.getVisibility());
    assertEquals(View.GONE, activity.gameOverLayout.getVisibility());
    assertEquals(View.GONE, activity.pauseLayout.getVisibility());
    assertTrue(players.get(0).isPlaying());
    // The starting speed equals the speed formula at difficulty 1 with no elapsed time.
    assertEquals(GameScene.speedFor(1, 0), scene.baseSpeed, 0f);

    frames(2);
    // The prompt shows until the first tap, and one frame after the tap the sky shows in its
    // place.
    assertEquals(PROMPT, pixel(450, 170));
    tap(500, 300);
    frame();
    assertEquals(SKY, pixel(450, 170));
  }

  @Test
  public void holdingLiftsTheBirdReleasingDropsItAndTheWorldScrollsLeft() throws Exception {
    start(1, 1);
    Line line = first("obstacles", Line.class);
    Line2 line2 = first("obstacles", Line2.class);
    Tree tree = (Tree) field(scene, "tree");
    frames(3);
    // Before any touch the bird stays at y 250 and the first line at x 800, even after three
    // frames.
    assertEquals(250, scene.player.y);
    assertEquals(800, line.posX);

    touch(MotionEvent.ACTION_DOWN, 500, 300);
    // Pressing plays the rustle sound and starts player 1.
    assertTrue(played(R.raw.rustle));
    assertTrue(players.get(1).isPlaying());
    frames(10);
    assertTrue(scene.player.y < 250);
    // Holding lifts the bird to a smaller y and moves both lines and the tree left.
    assertTrue(line.posX < 800);
    assertTrue(line2.posX < 1010);
    assertTrue(tree.posX < -5);

    // the finger slid to the left half before it let go
    touch(MotionEvent.ACTION_UP, 100, 300);
    // The release stops player 1 though the finger ended on the left half, and the bird then
    // falls.
    assertFalse(players.get(1).isPlaying());
    int top = scene.player.y;
    frames(20);
    assertTrue(scene.player.y > top);
  }

  @Test
  public void linesPlanesAndNutsAppearAsTimeGoesOn() throws Exception {
    start(1, 1);
    List<?> obstacles = (List<?>) field(scene, "obstacles");
    List<?> nuts = (List<?>) field(scene, "nuts");
    tap(500, 300);
    frame();
    // The first frame after the tap places three obstacles and one nut.
    assertEquals(3, obstacles.size());
    assertEquals(1, nuts.size());
    Object nut = nuts.get(0);
    // A bonus of 60000 means the next frame adds a plane, more obstacles and a new nut.
    scene.bonusTime = 60000;
    frame();
    first("obstacles", Plane.class);
    assertTrue(obstacles.size() >= 5);
    assertNotSame(nut, nuts.get(nuts.size() - 1));
    assertTrue(played(R.raw.plane));
  }

  @Test
  public void theHudShowsTheScoreAndTheLevelKeepsItsHighScore() throws Exception {
    start(1, 2);
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    fly(25);
    assertFalse(scene.gameOver);
    assertTrue(scene.score >= 5);
    // The score is the bonus plus the elapsed time, divided by 100; a bonus of 0 and 650 elapsed
    // give 6.
    assertEquals((scene.bonusTime + scene.getElapsedTime()) / 100, scene.score);
    String score = String.valueOf(scene.score);
    for (int i = 0; i < score.length(); i++)
      assertEquals(DIGITS[score.charAt(i) - '0'], pixel(655 + i * 20, 35));
    assertEquals(PAUSE_BUTTON, pixel(20, 20));
    // Level 2 keeps its high score under the key "2".
    assertEquals(scene.score, GamePrefs.prefs.getLong("2", -1));
  }

  @Test
  public void leavingTheScreenEndsTheRunAndShowsTheGameOverPictureLater() throws Exception {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    prefs.edit().putLong("bestVeryEasyScore", 1000).commit();
    start(1, 1);
    // Set before the run ends, to check that it is saved under nutNum.
    scene.nutNum = 5;
    flyOffTheTop();
    assertTrue(played(R.raw.hit));
    assertFalse(players.get(0).isPlaying());
    assertEquals(5, prefs.getInt("nutNum", 0));
    // The preset best of 1000 is not replaced by this short run's score.
    assertEquals(1000, prefs.getLong("bestVeryEasyScore", 0));

    // the lower right corner, where neither feathers nor leaves reach
    frame();
    // Right after the hit, the game-over picture is not drawn yet and the layout stays hidden.
    assertNotEquals(GAME_OVER, pixel(790, 470));
    assertEquals(View.GONE, activity.gameOverLayout.getVisibility());
    long overAt = System.currentTimeMillis();
    while (activity.gameOverLayout.getVisibility() != View.VISIBLE) frame();
    // The layout appears no sooner than 1100 ms after the run ends.
    assertTrue(System.currentTimeMillis() - overAt >= 1100);
    assertEquals(View.VISIBLE, activity.overlay.getVisibility());
    frame();
    assertEquals(GAME_OVER, pixel(790, 470));
    // the run's score on the first row, the best, 1000, on the second
    // (feathers may fly over a digit's cell)
    assertTrue(cellShows(320, 240, DIGITS[String.valueOf(scene.score).charAt(0) - '0']));
    // The best, 1000, shows its first two digits 22 pixels apart on the second row.
    assertTrue(cellShows(320, 310, DIGITS[1]));
    assertTrue(cellShows(342, 310, DIGITS[0]));
  }

  @Test
  public void aLineEndsTheRunOnlyWhenItCoversEnoughOfTheBird() throws Exception {
    start(1, 1);
    Line line = first("obstacles", Line.class);
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    // The line at x 126 to 153, y -400 to 231, within the bird's x, 100 to 159: the rule counts the
    // rows of overlap times the reach from 126 to the bird's right edge, 34, against 0.022 of the
    // line's 28x632, 389.3. 11 rows (374) are no hit, 12 rows (408) are.
    line.posX = 126;
    scene.player.setState(232 - 11);
    // draw() runs before tick() so that the hit test reads bounds at the positions just set.
    draw();
    scene.tick();
    assertFalse(scene.gameOver);
    line.posX = 126;
    scene.player.setState(232 - 12);
    draw();
    scene.tick();
    assertTrue(scene.gameOver);
  }

  private boolean cellShows(int left, int top, int color) {
    // True when any pixel of the 20x30 cell has the color, so feathers over part of a digit do not
    // fail the check.
    for (int x = left; x < left + 20; x++)
      for (int y = top; y < top + 30; y++)
        if (pixel(x, y) == color) return true;
    return false;
  }

  @Test
  public void eachLevelHasItsOwnBirdAndFeathersAndEachDifficultyItsBest() throws Exception {
    // Each row holds a difficulty, a level, the bird's color, the feather colors and the key of
    // that difficulty's best.
    Object[][] runs = {
        {2, 2, 0xFF1E5AFF, new int[] {0xFF8FB0FF, 0xFFA8C4FF, 0xFF6F96F0}, "bestEasyScore"},
        {4, 3, 0xFFD01010, new int[] {0xFFF08080, 0xFFFFA0A0, 0xFFC85050}, "bestHardScore"}};
    for (Object[] run : runs) {
      start((Integer) run[0], (Integer) run[1]);
      frame();
      // The bird's color at (130,280) depends on the level.
      assertEquals(run[2], pixel(130, 280));
      flyOffTheTop();
      frame();
      assertTrue(shows((int[]) run[3]));
      assertTrue(scene.score > 0);
      // The run's score becomes its difficulty's best and is stored under that difficulty's key.
      assertEquals(scene.score, GamePrefs.getBestScore((Integer) run[0]));
      assertEquals(scene.score, GamePrefs.prefs.getLong((String) run[4], 0));
    }
  }
}

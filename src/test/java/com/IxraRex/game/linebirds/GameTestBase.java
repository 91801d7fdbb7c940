/*
 * Drives GameActivity under Robolectric on an 800x480 landscape mdpi screen with native graphics,
 * so one dp is one pixel. start builds the activity from an intent carrying difficulty and level,
 * then takes the GameScene from the game_frame container. The test itself advances the game: each
 * frame drains the main looper, calls the scene's tick once and draws into a private bitmap that
 * pixel and shows read back. Touches go through the activity and are followed by a looper idle,
 * media players are recorded as Robolectric creates them, and reflection reads the scene's private
 * fields.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the host: starts GameActivity, runs the scene's loop frame by frame and touches the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestBase {
  /**
   * Opaque ARGB colours that tests compare with pixels of the screen bitmap through pixel and
   * shows; DIGITS holds ten entries, indexed 0 to 9.
   */
  static final int SKY = 0xFF87CEEB;
  static final int GAME_OVER = 0xFF2F2F4F;
  static final int[] DIGITS = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFF00C000, 0xFF0000FF,
      0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFFFF8000, 0xFF800080};

  /** Each run's soundtrack and fly loop, in the order they are created. */
  final List<MediaPlayer> players = new ArrayList<>();
  /**
   * Set by start and null before it is called.
   */
  ActivityController<GameActivity> controller;
  GameActivity activity;
  /**
   * Captured once by start; if the activity later puts another scene in game_frame, this field
   * still holds the old one and currentScene must be called again.
   */
  GameScene scene;
  /**
   * Same size as the configured 800dp x 480dp mdpi screen, so scene coordinates map one to one
   * onto bitmap pixels.
   */
  final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
  private final Canvas canvas = new Canvas(screen);

  @Before
  public void knowTheMedia() {
    // Gives every media source a 100 ms duration and no preparation delay, so the game's players
    // can be prepared and started in the test.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    // Every MediaPlayer created during the test is appended, so an index in players follows
    // creation order.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
  }

  void start(int difficulty, int level) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
        .putExtra("difficulty", difficulty).putExtra("level", level);
    // setup runs the activity through create, start, postCreate, resume and visible before
    // returning.
    controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
    activity = controller.get();
    scene = currentScene();
  }

  GameScene currentScene() {
    // Assumes the scene is the first child of game_frame; any other view there makes the cast
    // fail.
    return (GameScene) ((ViewGroup) activity.findViewById(R.id.game_frame)).getChildAt(0);
  }

  /** One turn of the scene's loop, after the main thread has handled its messages. */
  void frame() throws InterruptedException {
    // Running posted messages first lets the effects of the previous touch or tick reach the scene
    // before it moves.
    shadowOf(Looper.getMainLooper()).idle();
    // The test calls tick itself, so the scene advances exactly one step per frame.
    scene.tick();
    draw();
  }

  void draw() {
    scene.draw(canvas);
  }

  void frames(int count) throws InterruptedException {
    for (int i = 0; i < count; i++) frame();
  }

  void touch(int action, float x, float y) {
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    // Idling after each event runs anything the touch handling posted before the next step.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  /** Flies on, holding while the bird is low and letting go while it is high. */
  void fly(int count) throws InterruptedException {
    for (int i = 0; i < count; i++) {
      // Hysteresis: the bird is held when y exceeds 340 and released when y drops under 300, and
      // between them the current state is kept; a press at y 350 cannot be undone in the same turn
      // because 350 is not under 300.
      if (scene.player.y > 340 && !scene.pressed) touch(MotionEvent.ACTION_DOWN, 500, 300);
      if (scene.player.y < 300 && scene.pressed) touch(MotionEvent.ACTION_UP, 500, 300);
      frame();
    }
  }

  /** Holds the right side until the bird has left the top of the screen and the run is over. */
  void flyOffTheTop() throws InterruptedException {
    touch(MotionEvent.ACTION_DOWN, 500, 300);
    // Gives up after 100 frames; the assertion below then fails the test if the run never ended.
    for (int i = 0; i < 100 && !scene.gameOver; i++) frame();
    // Let go before asserting, so a failing run does not leave the screen held.
    touch(MotionEvent.ACTION_UP, 500, 300);
    assertTrue(scene.gameOver);
  }

  void playUntilGameOverShows() throws InterruptedException {
    flyOffTheTop();
    // The game-over layout may appear some frames after the gameOver flag, so up to 100 more
    // frames are played for it.
    for (int i = 0; i < 100 && activity.gameOverLayout.getVisibility() != View.VISIBLE; i++) frame();
    assertTrue(activity.gameOverLayout.getVisibility() == View.VISIBLE);
  }

  int pixel(int x, int y) {
    return screen.getPixel(x, y);
  }

  boolean shows(int... colors) {
    // Full scan returning at the first pixel that matches any colour; with no colours given the
    // result is false.
    for (int y = 0; y < 480; y++)
      for (int x = 0; x < 800; x++)
        for (int color : colors)
          if (screen.getPixel(x, y) == color) return true;
    return false;
  }

  boolean played(int rawId) throws Exception {
    // Reads the scene's private sound field, then that object's soundPool, and asks Robolectric's
    // shadow whether the sample loaded from rawId was played.
    return shadowOf((SoundPool) field(field(scene, "sound"), "soundPool")).wasResourcePlayed(rawId);
  }

  /** The first sprite of a kind in one of the scene's private lists (obstacles, nuts). */
  <T> T first(String list, Class<T> kind) throws Exception {
    // Walks the list in order, so the earliest matching sprite wins; subclasses of kind match too.
    for (Object sprite : (List<?>) field(scene, list))
      if (kind.isInstance(sprite)) return kind.cast(sprite);
    throw new AssertionError("no " + kind.getSimpleName() + " in " + list);
  }

  static Object field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the owner's own class, so a field declared in a superclass
    // throws NoSuchFieldException.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }
}

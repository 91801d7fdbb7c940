/*
 * Tests what follows a game over: the recommendation dialog fed by RecommendationLoader, the
 * rating prompt, and play again. A separate Java process serves recommendation files from a
 * temporary copy of stubs/promo. Each test routes http through that process as a proxy once the
 * activity's own fetch has ended. fetch() runs one fetch on the test thread, so the static results
 * can be checked right after it returns. The server starts once for the class and is destroyed
 * after all tests.
 */
package com.IxraRex.game.linebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recommendation, the promotion and play again. */
public class AfterGameOverTest extends GameTestBase {
  private static Path promo;
  private static int port;
  private static Process promoServer;

  @BeforeClass
  public static void startThePromotionServersStandIn() throws Exception {
    // A temporary copy, so tests can write extra records without changing stubs/promo.
    promo = Files.createTempDirectory("promo");
    Path recommendations = Files.createDirectories(promo.resolve("Recommendation"));
    try (var files = Files.list(Paths.get("stubs/promo/Recommendation"))) {
      for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, recommendations.resolve(file.getFileName()));
    }
    // Binding port 0 and closing at once gives a port that was free a moment ago for the server to
    // take.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // Runs PromoServer.java with the same java command as this test, passing the port and the
    // served directory; its output goes to this test's console.
    promoServer = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/PromoServer.java",
        String.valueOf(port), promo.toString()).inheritIO().start();
    // Tries to connect every 100 ms and rethrows the last error after about 30 s.
    for (int i = 0; ; i++) {
      try (Socket up = new Socket("127.0.0.1", port)) {
        break;
      } catch (java.io.IOException notYet) {
        if (i == 300) throw notYet;
        Thread.sleep(100);
      }
    }
  }

  @AfterClass
  public static void stopTheStandIn() {
    promoServer.destroy();
  }

  @After
  public void noProxy() {
    // Clears the proxy after each test, so later http requests connect directly.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /** Lets the activity's own fetch end, then points http at the stand-in. */
  private static void useStandIn(int proxyPort) throws InterruptedException {
    // Joins any fetch thread the activity started, so that thread cannot overwrite the static
    // results after the proxy changes.
    for (Thread thread : Thread.getAllStackTraces().keySet())
      if (thread instanceof RecommendationFetcher) thread.join();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(proxyPort));
  }

  /** The fetch that RecommendationLoader.fetch() starts, for recommendation number index. */
  private static void fetch(int index) {
    // Set to true first, so a later false proves this fetch cleared it.
    RecommendationLoader.available = true;
    RecommendationLoader loader = new RecommendationLoader();
    loader.index = index;
    // Calls run() rather than start(), so the fetch finishes on this thread before the method
    // returns.
    loader.fetchThread.run();
  }

  private String viewedByTheFirstButtonOf(AlertDialog dialog) {
    // The click's work is posted to the main looper, and idling the looper lets the activity start
    // the view intent.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    return view.getDataString();
  }

  @Test
  public void theFetchedRecommendationShowsAfterAGameOverAndOpensItsLink() throws Exception {
    start(1, 1);
    useStandIn(port);
    // Record 0 holds the fields checked below, and its image is fetched too, 64 pixels wide.
    fetch(0);
    assertTrue(RecommendationLoader.available);
    assertEquals("Paper Kites", RecommendationLoader.title);
    assertEquals("com.example.paperkites", RecommendationLoader.packageName);
    assertEquals("http://game.promo.example/Recommendation/kite.png", RecommendationLoader.imageUrl);
    assertEquals("market://details?id=com.example.paperkites", RecommendationLoader.linkUrl);
    assertEquals("Fold a kite and keep it in the wind.", RecommendationLoader.description);
    assertEquals("new", RecommendationLoader.extra);
    assertEquals(64, RecommendationLoader.image.getIntrinsicWidth());

    playUntilGameOverShows();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Paper Kites", shadowOf(dialog).getTitle());
    assertEquals("Fold a kite and keep it in the wind.", shadowOf(dialog).getMessage());
    // The same drawable instance the loader holds, so the dialog shows the fetched image.
    assertSame(RecommendationLoader.image, ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    assertEquals("market://details?id=com.example.paperkites", viewedByTheFirstButtonOf(dialog));
  }

  @Test
  public void aFailedFetchLeavesNothingToRecommend() throws Exception {
    start(1, 1);
    // Record 3 has too few fields and record 4 names this app's own package, and neither may leave
    // a recommendation available.
    Files.writeString(promo.resolve("Recommendation/3.txt"), "Too+few+fields");
    Files.writeString(promo.resolve("Recommendation/4.txt"), "Us+" + new RecommendationLoader().appPackage
        + "+http://game.promo.example/Recommendation/kite.png+market://details?id=us+Ourselves.+new");
    useStandIn(port);
    fetch(3);
    assertFalse(RecommendationLoader.available);
    fetch(4);
    assertFalse(RecommendationLoader.available);
    int closed;
    // A port freed at once has nothing listening, so the fetch cannot connect.
    try (ServerSocket free = new ServerSocket(0)) {
      closed = free.getLocalPort();
    }
    useStandIn(closed);
    fetch(0);
    assertFalse(RecommendationLoader.available);

    playUntilGameOverShows();
    // With nothing available, no dialog follows the game over.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void theFourthGameOverAsksToRateThisGame() throws Exception {
    // Preset to 3, so getRecommend() returns 4 at this game over.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("recommend", 3).commit();
    start(1, 1);
    // nextInt returns 0 for every bound, which fixes the random choice made at game over.
    activity.random = new Random() {
      @Override
      public int nextInt(int bound) {
        return 0;
      }
    };
    playUntilGameOverShows();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.rate_message), shadowOf(dialog).getMessage());
    assertEquals("market://details?id=com.IxraRex.game.linebirds", viewedByTheFirstButtonOf(dialog));
  }

  @Test
  public void playAgainStartsAFreshRunThatCanBePlayedAgain() throws Exception {
    start(3, 2);
    GameScene first = scene;
    // Set before game over to check that the new run keeps it.
    scene.nutNum = 4;
    playUntilGameOverShows();
    activity.findViewById(R.id.play_again).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, activity.gameOverLayout.getVisibility());
    assertEquals(View.GONE, activity.overlay.getVisibility());
    scene = currentScene();
    assertNotSame(first, scene);
    // The old scene has been removed from the frame.
    assertNull(first.getParent());
    assertEquals(3, scene.getDifficulty());
    assertEquals(2, scene.getLevel());
    assertEquals(4, scene.nutNum);
    assertEquals(0, scene.score);
    assertFalse(scene.gameOver);
    // The player at index 2 of the list is playing for the new run.
    assertTrue(players.get(2).isPlaying());
    // A second game over shows the new run plays through to the end.
    playUntilGameOverShows();
  }
}

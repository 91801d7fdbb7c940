/*
 * Turns message codes posted by the game scene into view changes on the activity, on the handler's
 * thread. Game over shows the end layout and overlay and may show a promotion or recommendation.
 * Pause shows the pause layout and pauses the game, and play-again is left to the activity.
 */
package com.IxraRex.game.linebirds;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.IxraRex.game.basic.GamePrefs;

final class GameHandler extends Handler
{
  final GameActivity activity;

  GameHandler(GameActivity gameActivity)
  {
    this.activity = gameActivity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case R.id.msg_game_over:
      this.activity.gameOverLayout.setVisibility(View.VISIBLE);
      this.activity.overlay.setVisibility(View.VISIBLE);
      this.activity.recommendCount = GamePrefs.getRecommend();
      System.err.println(this.activity.recommendCount);
      // nextInt needs recommendCount above zero; with a count of n this branch is taken about once
      // in n, e.g. one game over in four.
      if (this.activity.random.nextInt(this.activity.recommendCount) == 0)
      {
        // At counts 4, 7 and 12 the promotion replaces the recommendation, and the break skips it.
        if ((this.activity.recommendCount == 4) || (this.activity.recommendCount == 7) || (this.activity.recommendCount == 12))
        {
          this.activity.showPromotion();
          break;
        }
        // The background fetch clears this flag on any failure, so the recommendation shows only
        // after a full download.
        if (RecommendationLoader.available)
          this.activity.showRecommendation();
      }
      break;
    case R.id.msg_show_game_pause:
      this.activity.pauseLayout.setVisibility(View.VISIBLE);
      this.activity.overlay.setVisibility(View.VISIBLE);
      this.activity.pauseGame();
      break;
    case R.id.msg_show_play_again:
      this.activity.showPlayAgain();
      break;
    }
  }
}

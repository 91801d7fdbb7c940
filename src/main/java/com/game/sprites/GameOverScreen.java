/*
 * Draws the game-over image, then the current score and the stored best score as rows of digit
 * images cut from one sprite strip. Each character becomes a digit, and its 20 by 30 slice is
 * copied from the strip at x = digit * 20. The remaining Sprite methods return fixed values.
 */
package com.game.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

public final class GameOverScreen implements Sprite {

	private Paint paint;
	private Bitmap gameOverBitmap;
	private Bitmap digitsBitmap;
	private Bitmap scoreDigitBitmap;
	private Bitmap bestDigitBitmap;
	private String scoreText;
	private String bestText;
	private Resources resources;
	private GameScene game;
	
	public GameOverScreen(Resources resources, GameScene game) {
		this.game = game;
		this.resources = resources;
		paint = game.getPaint();
		gameOverBitmap = BitmapFactory.decodeResource(resources, R.drawable.game_over);
		digitsBitmap = BitmapFactory.decodeResource(resources, R.drawable.num);
		
	}
	
	@Override
	public final void reset() {
		// do nothing
	}

	@Override
	public final void setState(int aState) {
		// do nothing
	}

	@Override
	public final void draw(Canvas aCanvas) {
		aCanvas.drawBitmap(gameOverBitmap, 0, 0, paint);
		// Top row comes from getScore(), bottom row from bestScoreText. Digits are 20 px apart at
		// x 320.
		scoreText = String.valueOf(this.game.getScore());
		for (int i = 0; i < scoreText.length(); i++)
		{
			int number = scoreText.charAt(i) - 48; //48 is ascii value of '0'
			// Example: score 305 copies the slices at x 60, 0 and 100 and draws them at x 320, 340
			// and 360.
			scoreDigitBitmap = Bitmap.createBitmap(digitsBitmap, number*20, 0, 20, 30);
			aCanvas.drawBitmap(scoreDigitBitmap, 320+i*20, 240, paint);
		}
		
		// bestScoreText is used as given, so it must hold only the characters 0-9 for every slice
		// to fall inside the strip.
		bestText = this.game.bestScoreText;
		for (int i = 0; i < bestText.length(); i++)
		{
			int number = bestText.charAt(i) - 48; //48 is ascii value of '0'
			bestDigitBitmap = Bitmap.createBitmap(digitsBitmap, number*20, 0, 20, 30);
			// Best-score digits step 22 px apart, at y 310.
			aCanvas.drawBitmap(bestDigitBitmap, 320+i*22, 310, paint);
		}
		
	}

	@Override
	public final int getState() {
		return 0;
	}

	@Override
	public final Rect getBounds() {
		return null;
	}

	@Override
	public final void jump() {
		// do nothing
	}

	@Override
	public final boolean isAlive() {
		return false;
	}

	@Override
	public final int getScore() {
		return 0;
	}

}

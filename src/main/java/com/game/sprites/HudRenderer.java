/*
 * Draws the in-game overlay each frame: the running score, the nut counter and the pause button.
 * It also updates game.score and saves a new high score for the level. The score changes only
 * while isActive() is false and the game is not over, and the first such frame sets it to 0. Nuts
 * show in sets of three: full sets as a number, the rest as up to three icons.
 */
package com.game.sprites;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.GamePrefs;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

public final class HudRenderer implements Sprite {

	private Paint paint;
	private Bitmap nutBitmap;
	private Bitmap numBitmap;
	private Bitmap pauseBitmap;
	private Bitmap scoreDigit;
	private Bitmap countDigit;
	private Rect touchRect;
	private String scoreText;
	private String nutCountText;
	private GameScene game;
	Matrix matrix = new Matrix();
	/**
	 * 0 until the first scoring frame; after that the score comes from time.
	 */
	private int initFlag = 0;
	private GamePrefs scoreStore = new GamePrefs();	
	
	private int animFrame = 0;
	private float pulseX = 1;
	private float pulseY = 1;
	Matrix tempMatrix = new Matrix();
	
	public HudRenderer(Resources resources, GameScene game) {
		paint = game.getPaint();
		this.game = game;
		
		nutBitmap = BitmapFactory.decodeResource(resources, R.drawable.game_nut);
		numBitmap = BitmapFactory.decodeResource(resources, R.drawable.num);
		pauseBitmap = BitmapFactory.decodeResource(resources, R.drawable.pause);
		
		touchRect = new Rect(-1000, -1000, -1000, -1000);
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

		if (!this.game.isActive() && !this.game.gameOver) {
			// update the running score
			if (this.initFlag == 0)
			{
				// The first scoring frame forces 0; from then on the score is (bonusTime +
				// elapsed) / 100, so a bonus of 500 with 12,300 elapsed gives 128.
				this.game.score = 0;
				this.initFlag ++;
			}
			else
				this.game.score = (this.game.bonusTime + this.game.getElapsedTime())/100L;
		}
			
		// check if high score
		if (this.game.score > scoreStore.getScore("" + this.game.getLevel()))
		{
			// Stored under the level number as the key whenever the score beats the saved one,
			// which can repeat every frame while the score climbs.
			SharedPreferences.Editor editor = GamePrefs.prefs.edit();
			editor.putLong("" + this.game.getLevel(), this.game.score);
			editor.commit();
		}
		// draw score
		scoreText = String.valueOf(this.game.score);
		// Each digit is the 20 by 30 slice at x = digit * 20, drawn 20 px apart from x 650.
		for (int i = 0; i < scoreText.length(); i++)
		{
			int number = scoreText.charAt(i) - 48;
			scoreDigit = Bitmap.createBitmap(numBitmap, number*20, 0, 20, 30);
			aCanvas.drawBitmap(scoreDigit, 650+i*20, 20, paint);
		}
		
			// draw nut count
			// only once at least three nuts have been collected
		nutCountText = String.valueOf(this.game.nutNum/3);
		// Example: nutNum 7 shows 2 here and one icon from drawNuts; nutNum 2 shows no number.
		if (this.game.nutNum >= 3) {
			for (int i = 0; i < nutCountText.length(); i++)
			{
				int number = nutCountText.charAt(i) - 48;
				countDigit = Bitmap.createBitmap(numBitmap, number*20, 0, 20, 30);
				aCanvas.drawBitmap(countDigit, 210+i*20, 25, paint);
			}
		}
		
		// draw nut(s)
		drawNuts(aCanvas); 
		
		// draw pause button
		aCanvas.drawBitmap(pauseBitmap, 10, 10, paint);
	}
	
	/**
	 * Draws nutNum % 3 icons, or all three when nutNum is a positive multiple of 3. It also steps
	 * pulseX and pulseY through a ten-frame cycle, down 0.01 for five frames and then back up.
	 */
	private void drawNuts(Canvas aCanvas) {
	// display number of nuts collected
		
	// update pulse values
		if (animFrame < 5) {
			pulseX -= 0.01F;
			pulseY -= 0.01F;
		}
		if (animFrame < 10 && animFrame >= 5) {
		    pulseX += 0.01F; 
		    pulseY += 0.01F;

		}
		animFrame++;
			
		if (animFrame >= 10) animFrame = 0;
			
	// loop from 0 to mod 3 for up to 3 nuts
		for(int i = 0; i < game.nutNum%3; i++) {

			// Icon i sits at x 90 + i * (width + 5); with a 40 px wide nut, icon 1 lands at 135.
			aCanvas.drawBitmap(this.nutBitmap, 90+5*i + this.nutBitmap.getWidth()*i, 25, this.paint);
			this.touchRect.offset(90+this.nutBitmap.getWidth()*i, 18);
		}
 	// a complete set of three: draw all three nuts
		if (game.nutNum > 0 && game.nutNum%3 == 0) {
			for(int i = 0; i < 3; i++) {

				aCanvas.drawBitmap(this.nutBitmap, 90+5*i + this.nutBitmap.getWidth()*i, 25, this.paint);
				this.touchRect.offset(90+this.nutBitmap.getWidth()*i, 18);
			}
		}
	}
			
	@Override
	public final int getState() {
		return 0;
	}

	@Override
	public final Rect getBounds() {
		// we do not need this in the HUD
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

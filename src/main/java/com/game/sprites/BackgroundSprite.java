/*
 * Draws the game background each frame and, while no press has been counted and the game is not
 * paused, a pulsing touch prompt over it. The prompt's scale cycles over ten draw calls. The other
 * Sprite methods return fixed values.
 */
package com.game.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

public final class BackgroundSprite implements Sprite {

	private Paint paint;
	private Bitmap backgroundBitmap;
	private Bitmap pointBitmap;
	private Rect hitRect;
	/**
	 * Never changed in this class, so the background is always drawn at x 0.
	 */
	private int scrollX = 0;
	private GameScene game;
	Matrix matrix = new Matrix();
	
	private float pulseX = 1;
	private float pulseY = 1;
	Matrix pulseMatrix = new Matrix();
	private int frame = 0;
	
	public BackgroundSprite(Resources resources, GameScene game) {
		paint = game.getPaint();
		this.game = game;
		backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.game_background);
		pointBitmap = BitmapFactory.decodeResource(resources, R.drawable.point);
		// Starts as an empty rect far off screen.
		hitRect = new Rect(-1000, -1000, -1000, -1000);
	}
	@Override
	public final synchronized void reset() {
		// do nothing
	}

	@Override
	public final void setState(int aState) {
		// do nothing
	}

	@Override
	public final synchronized void draw(Canvas aCanvas) {
		
		aCanvas.drawBitmap(backgroundBitmap, scrollX, 0, paint);
		
		// Frames 0-4 shrink the scale by 0.01 each and frames 5-9 grow it back, so it runs 1 to
		// 0.95 and back to 1 every ten draws.
		if (this.frame < 5) {
			this.pulseX -= 0.01F;
			this.pulseY -= 0.01F;
		}
		if (this.frame < 10 && this.frame >= 5) {
		    this.pulseX += 0.01F; 
		    this.pulseY += 0.01F;

		}
		this.frame++;
			
		if (this.frame >= 10) this.frame = 0;
			
		// The whole test reduces to pressCount == 0 and not paused.
		if ((this.game.pressCount == 0 || (this.game.pressCount == 0 && this.game.isPaused())) && (this.game.pressCount != 0 || (!this.game.isPaused()))) {
			
			// draw the pulsing 'touch' prompt
			this.pulseMatrix.reset();
			// Scales around the point (200, 50) of the bitmap, then moves the prompt to (250,
			// 120).
			this.pulseMatrix.postScale(this.pulseX, this.pulseY,  200, 50);
			this.pulseMatrix.postTranslate(250, 120);
			aCanvas.drawBitmap(this.pointBitmap, this.pulseMatrix, this.paint);
			this.hitRect.offset(200, 50);
		}
		
	}

	@Override
	public final int getState() {
		return 0;
	}

	@Override
	public final Rect getBounds() {
		return this.hitRect;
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

/*
 * A nut pickup that starts off the right edge at a random height and moves left on each reset by
 * the game's current speed. It is drawn spinning once the player has pressed. The game marks it
 * taken through jump, read back by isAlive, and getState reports 1 once it has gone past the left
 * edge.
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

import java.util.Random;

public final class FallingNut implements Sprite {
	 
	private Paint paint;
	private Bitmap nutBitmap;
	private Bitmap rotatedBitmap;
	private Rect hitRect;
	/**
	 * One of 1000, 1100 or 1200.
	 */
	public int x = (new Random().nextInt(3) + 10) * 100;
	public int y = 100;
	/**
	 * 0.2 to just under 0.8 of 400, truncated, so 80 to 319.
	 */
	private int initialY = (int) ((Math.random() * 0.6 + 0.2) * 400);
	public boolean collected = false;
	private GameScene game;
	float rotation = 0;
	Matrix rotationMatrix = new Matrix();
 	
	public FallingNut(Resources resources, GameScene game) {
		paint = game.getPaint();
		this.game = game;
		nutBitmap = BitmapFactory.decodeResource(resources, R.drawable.game_nut);
		y = initialY;
		hitRect = new Rect(-1,-1,-1,-1);
	}
	
	@Override
	public final void reset() {
		// Moves only while isActive() is false and the game is not over; the step is speed times
		// frame time, with elapsed time passed divided by 100.
		if (!this.game.isActive() && !this.game.gameOver) x -= GameScene.speedFor(this.game.getDifficulty(), this.game.getElapsedTime()/100L)*this.game.getFrameTime();

	}

	@Override
	public final void setState(int aState) {
		// do nothing
	}

	@Override
	public final synchronized void draw(Canvas aCanvas) {
		
		// Bounds use the unrotated nut size.
		hitRect = new Rect(0, 0, nutBitmap.getWidth(), nutBitmap.getHeight());
		// postRotate adds to the matrix kept across frames, so each draw compounds the current
		// angle onto all earlier ones.
		rotationMatrix.postRotate(rotation, nutBitmap.getWidth()/2, nutBitmap.getHeight()/2);
		
		if(this.game.pressCount > 0) rotation += 0.02f;
		if (rotation >= 360.f) rotation = 0.f;
		
		rotatedBitmap = Bitmap.createBitmap(nutBitmap, 0, 0, nutBitmap.getWidth(), 
				nutBitmap.getHeight(), rotationMatrix, true);
		
		aCanvas.drawBitmap(rotatedBitmap, x, y, paint);
		
		hitRect.offset(x, y);	
	}

	@Override
	public final int getState() {
		// Reports inactive only once x drops below -50.
		if((x + 50) < 0) 
			{
			return 1; //i.e. inactive, as off-screen.
			}
		else
			return 0; //i.e. within screen bounds
	}

	@Override
	public final Rect getBounds() {
		return hitRect;
	}

	@Override
	public final void jump() {
		collected = true;
	}

	@Override
	public final boolean isAlive() {
		return collected;
	}

	@Override
	public final int getScore() {
		return 0;
	}

}

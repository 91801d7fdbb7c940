/*
 * A sprite that paints the game_line2 bitmap at (posX, posY) and moves left in reset() by the
 * scene's speed times its frame time. getState() reports when it is far enough left to drop.
 * draw() also rebuilds the bounds, so getBounds() holds a real rectangle only after the first
 * draw. reset and draw are synchronized on the sprite, so posX cannot change between painting and
 * setting the bounds.
 */
package com.game.engine.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

import java.util.Random;

/**
 * Like Line, but the start x is given to the constructor and the default y is 200.
 */
public final class Line2 implements Sprite {
	//Line's position
	public int posX = (new Random().nextInt(3) + 9) * 100;
	public int posY = 200;
	
	//Save the line bitmap
	private Bitmap bitmap;
	
	//Set the bounds
	private Rect bounds;
	
	//reference of the game
	private GameScene game;	
	private Paint paint;
	
	public Line2(Resources res, GameScene gameref, int x) {		
		// Replaces the random start that the field initializer chose.
		this.posX = x;
		
		this.game = gameref;
		this.paint = game.getPaint();
		this.bitmap = BitmapFactory.decodeResource(res, R.drawable.game_line2);
		// Empty placeholder until the first draw() sets the real rectangle.
		bounds = new Rect(-1, -1, -1, -1);
	}
	
	// Move the line to the left
	@Override
	public synchronized void reset() {
		if (game.isActive()  == false && game.gameOver == false) {
			// Moves only while the game is neither active nor over; the step uses the same speed
			// formula as Line.
			this.posX -= GameScene.speedFor(game.getDifficulty(), game.getElapsedTime() / 100L) * game.getFrameTime();
		}
	}

	// Set the vertical position
	@Override
	public void setState(int state) {
		// The int state is the line's y, which getScore also returns.
		this.posY = state;
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		//Set the bounds
		bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		//Don't forget to draw
		canvas.drawBitmap(bitmap, posX, posY, paint);
		
		// Bounds follow the last drawn position, at bitmap size.
		bounds.offset(posX, posY);
	}

	// Returns 1 once the line has left the screen, else 0
	@Override
	public int getState() {
		// Removable once posX is below -28.
		if (posX+28 < 0) {
			// Example: posX -29 gives 1, while posX -28 still gives 0.
			return 1;
		}
		return 0;
	}

	@Override
	public void jump() {

	}

	// Get the bounds of the sprite
	@Override
	public Rect getBounds() {
		// Before the first draw this is the (-1,-1,-1,-1) rectangle, which is empty because its
		// left is not less than its right.
		return bounds;
	}
	
	// Returns if the sprite is alive
	@Override
	public boolean isAlive() {
		// Always false for this line.
		return false;
	}

	@Override
	public int getScore() {
		return this.posY;
	}
}

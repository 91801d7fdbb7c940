/*
 * A plane sprite that flies left at a random altitude, with a speed fixed by the game's difficulty
 * when it is built. reset() picks the animation frame from the game's frame count through
 * BitmapCache and moves the plane while the game is neither active nor over. On game over it holds
 * one frame. draw() rebuilds the bounds that getBounds() returns.
 */
package com.game.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.BitmapCache;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

public final class Plane implements Sprite {
	public int posX = 800;
	public int posY = 100;

	/**
	 * (random*0.6+0.2)*400 gives a starting height of 80 to 319.
	 */
	private int altitude = (int) ((Math.random() * 0.6 + 0.2) * 400);

	/**
	 * One slot per entry of planeFrames, passed to BitmapCache.getBitmap with the resource ids.
	 */
	public Bitmap[] frames = new Bitmap[planeFrames.length];

	/**
	 * The images run 1, 2, 3, 2, 1, so the animation plays forward and then back.
	 */
	private static int[] planeFrames = { R.drawable.plane1, R.drawable.plane2,
		R.drawable.plane3, R.drawable.plane2, R.drawable.plane1 };

	private Bitmap currentBitmap;
	private Rect bounds;
	private GameScene game;
	private Paint paint;
	private Resources resources;

	private int speed;

	public Plane(Resources resources, GameScene game) {
		this.paint = game.getPaint();
		this.game = game;
		this.resources = resources;

		// Only shown until the first reset replaces it with an animation frame.
		currentBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.plane3);

		posY = altitude;

		bounds = new Rect(-1, -1, -1, -1);

		// Set speed by difficulty
		if (game.getDifficulty() == 1) {
			speed = 9;

		} else if (game.getDifficulty() == 2) {

			speed = 11;

		} else if (game.getDifficulty() == 3) {

			speed = 13;

		} else if (game.getDifficulty() == 4) {

			speed = 16;
		}
	}

	// Animate and move the plane
	@Override
	public synchronized void reset() {

		// Halving the frame count changes the image every second frame, e.g. frames 6 and 7 both
		// give 3.
		int state = game.getFrames() / 2;

		if (game.gameOver == false) {
			currentBitmap = BitmapCache.getBitmap(resources, frames,
					planeFrames, state);
		} else {
			// Index 2 is the plane3 image, the middle of the sequence.
			currentBitmap = BitmapCache.getBitmap(resources, frames,
					planeFrames, 2);
		}

		if (game.isActive() == false && game.gameOver == false) {
			// At speed 11 and frame time 2 the plane moves 22 pixels left.
			this.posX -= speed * game.getFrameTime();
		}
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		// Until the first draw, bounds stays (-1,-1,-1,-1). After that it is the bitmap's size
		// moved to the plane's position.
		bounds = new Rect(0, 0, currentBitmap.getWidth(),
				currentBitmap.getHeight());
		
		canvas.drawBitmap(currentBitmap, posX, posY, paint);

		bounds.offset(posX, posY);

	}

	// Returns 1 once the plane has left the screen, else 0
	@Override
	public int getState() {
		if (posX + 72 < 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public void jump() {

	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public int getScore() {
		return this.posY;
	}

}

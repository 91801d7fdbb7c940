/*
 * A feather that falls, drifts sideways and spins from its start point, with its image chosen by
 * level and a random variant. reset advances the speed, the position and the rotation matrix. draw
 * decodes the bitmap for the current level and draws it rotated. reset reads that bitmap's size,
 * so draw must run at least once before reset. getState reports 1 once the feather leaves an 800
 * by 480 area.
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

public final class FeatherSprite implements Sprite {
	private Bitmap featherBitmap;
	private Bitmap rotatedBitmap;
	/**
	 * Starts tilted somewhere in -15 to 15 degrees and turns by 0 to 3 degrees per reset.
	 */
	private float rotation = (float) (Math.random() * 30 - 15);
	private float rotationSpeed = (float) Math.random() * 3;
	private Matrix rotationMatrix = new Matrix();
	private int fallSpeed = 0;
	int driftSpeed = 0;
	/**
	 * Truncates to 6, 7 or 8.
	 */
	private int maxFallSpeed = (int) (6 + Math.random()* 3);
	private int x;
	private int y;
	private Paint paint;
	private GameScene game;
	private Resources resources;
	/**
	 * Picks one of three feather images, 0 to 2.
	 */
	int variant = new Random().nextInt(3); 

	public FeatherSprite(Resources resources, GameScene game, int x,
			int y) {
		this.x = x;
		this.y = y;
		this.game = game;
		this.resources = resources;
		paint = game.getPaint();
		// Truncation gives -15 to 14, and a negative value makes the feather rise first; the drift
		// comes out as -7 to 6.
		fallSpeed = (int) (Math.random() * 30 - 15); //random initial vertical speed
		driftSpeed = (int) (Math.random() * 14 - 7); //random sideways drift

	}

	@Override
	public final void reset() {
		if (fallSpeed < maxFallSpeed){
			// Example: fallSpeed 5, max 7 and frame time 3 give 8, over the cap, so it clamps to
			// 7.
			if(fallSpeed + game.getFrameTime() <= maxFallSpeed) fallSpeed += game.getFrameTime(); //accelerates downwards until fall speed reach maximum fall speed.
			else fallSpeed = maxFallSpeed;
		}
		y += fallSpeed*game.getFrameTime();
		x += driftSpeed*game.getFrameTime();
		
			// The matrix uses the angle from before this step's increment and spins around the
			// bitmap's centre.
			rotationMatrix.setRotate(rotation, featherBitmap.getWidth() / 2, featherBitmap.getHeight() / 2);
			rotation += rotationSpeed;
			// Wraps to 0 once past 360, dropping any excess.
			if (rotation > 360)
				rotation = 0;
	}

	@Override
	public final void setState(int aState) {
	// do nothing
	}

	@Override
	public final void draw(Canvas aCanvas) {
		// Levels 1, 2 and 3 each have their own three-image set; any other level keeps whatever
		// bitmap was last decoded.
		if (game.getLevel()==1)
		{
			if (variant == 0) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.girl_feather_1); //shapes of feathers
			} else if (variant == 1) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.girl_feather_2); //shapes of feathers
			} else if (variant == 2) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.girl_feather_3); //shapes of feathers
			}
		}
		
		if (game.getLevel()==2)
		{
			if (variant == 0) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.boy_feather_1); //shapes of feathers
			} else if (variant == 1) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.boy_feather_2); //shapes of feathers
			} else if (variant == 2) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.boy_feather_3); //shapes of feathers
			}
		}
		
		if (game.getLevel()==3)
		{
			if (variant == 0) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.christmas_feather_1); //shapes of feathers
			} else if (variant == 1) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.christmas_feather_2); //shapes of feathers
			} else if (variant == 2) {
				featherBitmap = BitmapFactory.decodeResource(resources, R.drawable.christmas_feather_3); //shapes of feathers
			}
		}
			rotatedBitmap = Bitmap.createBitmap(featherBitmap, 0, 0, featherBitmap.getWidth(), featherBitmap.getHeight(), rotationMatrix, true);
			aCanvas.drawBitmap(rotatedBitmap, x, y, paint);
	}

	@Override
	public final int getState() {
		// On screen while -27 < y < 480 and -7 <= x <= 800.
		if((y + 27) > 0 && (y) < 480 && (x + 7) >= 0 && (x) <= 800) return 0; //i.e. within screen bounds
		else
			return 1; //i.e. inactive, as off-screen.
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

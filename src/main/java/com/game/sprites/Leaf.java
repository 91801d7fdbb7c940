/*
 * A falling leaf sprite: reset() speeds the fall up toward a random cap and moves the leaf by its
 * fall speed and sideways drift, each scaled by the game's frame time. draw() decodes one of three
 * leaf images chosen by variant and draws it through the matrix. getState() compares the position
 * with the screen area.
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

public final class Leaf implements Sprite{

	//Bitmap
	private Bitmap leafBitmap, rotatedBitmap;	
	/**
	 * Left as the identity matrix in this class, so the bitmap made in draw is not rotated.
	 */
	private Matrix matrix = new Matrix();
	
	//Leaf's position and speed
	private int posX, posY, fallSpeed = 0;
	int drift = 0;
	
	//Private references of the game and paint
	private GameScene game;	
	private Paint paint;
	
	//fall speeds
	private int maxFallSpeed = (int) (6+(Math.random()*3));
	private Resources resources;
	
	/**
	 * Picks one of the three leaf images in draw: 0, 1 or 2.
	 */
	int variant = new Random().nextInt(3);
		
	public Leaf(Resources res, GameScene gameref) {
		this.game = gameref;	
		resources = res;
		
		posX = 100;
		posY = 250;
		paint = game.getPaint();
		
		// The starting speed is -15 to 14, so a negative value makes the leaf rise at first.
		fallSpeed = (int) ((Math.random()*30) - 15);
		
		// The drift is -10 to 1, so most leaves move left.
		drift = (int) ((Math.random()*12) - 10);
	}

	@Override
	public void reset() {
		// Speed grows by the frame time and is clamped at the cap, e.g. speed 5, frame time 2, cap
		// 6 gives 6, not 7.
		if (fallSpeed < maxFallSpeed)
			if (fallSpeed + game.getFrameTime() <= maxFallSpeed)
				fallSpeed += game.getFrameTime();
			else
				fallSpeed = maxFallSpeed;

		
		// Move by the current speed
		posY += fallSpeed * game.getFrameTime();
		posX += drift * game.getFrameTime();
	}
	
	@Override
	public void setState(int state) {
		
	}
	
	@Override
	public void jump() {
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		// Decodes the image on every draw instead of keeping it between frames.
		if (variant == 0)
			leafBitmap = BitmapFactory.decodeResource(resources, R.drawable.leaf1);
		else if (variant == 1)
			leafBitmap = BitmapFactory.decodeResource(resources, R.drawable.leaf2);
		else if (variant == 2)
			leafBitmap = BitmapFactory.decodeResource(resources, R.drawable.leaf3);
		
		rotatedBitmap = Bitmap.createBitmap(leafBitmap, 0, 0, leafBitmap.getWidth(), leafBitmap.getHeight(), matrix, true);
		
		canvas.drawBitmap(rotatedBitmap, posX, posY, paint);
	
	}

	// Returns 0 while the leaf is on screen, 1 once it can be removed
	@Override
	public int getState() {
		// The visible area is x 0 to 800 and y 0 to 480, widened by 7 and 27 on the left and top
		// edges.
		if (posY+27 > 0 && posY < 480 && posX+7 >= 0 && posX <= 800) {
			return 0;

		}
			
		return 1;
	}

	@Override
	public int getScore() {		
		return 0;
	}

	@Override
	public Rect getBounds() {
		return null;
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	
}

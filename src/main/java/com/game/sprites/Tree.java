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

public final class Tree implements Sprite {
	//Tree's position
	public int posX = -5;
	
	//counts the updates made while pressed
	int ticks = 1;
	
	//Save the tree bitmap
	private Bitmap bitmap;
	
	//reference of the game
	private GameScene game;	
	private Paint paint;
	
	public Tree(Resources res, GameScene gameref) {
		this.game = gameref;
		this.paint = game.getPaint();
		this.bitmap = BitmapFactory.decodeResource(res, R.drawable.game_tree);
		
	}
	
	// Scroll the tree once the screen was pressed
	@Override
	public synchronized void reset() {
		if (game.pressed)
			ticks++;
		
		if (ticks > 1) {
			// Moves 3 pixels per unit of frame time.
			this.posX -= 3L * game.getFrameTime();
		}
	}

	@Override
	public void setState(int state) {
		
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		//Don't forget to draw
		canvas.drawBitmap(bitmap, posX, 160, paint);
	}

	// Returns 1 once the tree has left the screen, else 0
	@Override
	public int getState() {
		// Removable once its right edge passes x = 0.
		if (posX+bitmap.getWidth() < 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public void jump() {

	}

	@Override
	public Rect getBounds() {
		return null;
	}
	
	// Returns if the sprite is alive
	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public int getScore() {
		return 0;
	}
}

/*
 * The player's bird, whose look depends on the level: levels 1, 2 and 3 each pick a pair of idle
 * and flap frame id arrays. Each reset runs one of three states. While pressed it rises, switches
 * to flap frames for part of a 400-frame cycle and tilts up. When released it falls and tilts
 * down, and once the game is over it falls and spins. draw then renders the current bitmap through
 * the matrix that reset built, at x 100 and height y, and refreshes the hit box.
 */
package com.game.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.BitmapCache;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.linebirds.GameScene;
import com.IxraRex.game.linebirds.R;

public final class PlayerBird implements Sprite {
	private static int[] girlIdleIds = {
		R.drawable.girl_hd, R.drawable.girl_up_hd
	};
	private static int[] girlFlapIds = {
		R.drawable.girl_hd,
		R.drawable.girl_open, R.drawable.girl_up_open, R.drawable.girl_open,
		R.drawable.girl_up_open, R.drawable.girl_open, R.drawable.girl_up_open,
		R.drawable.girl_open, R.drawable.girl_up_open, R.drawable.girl_open,
		R.drawable.girl_up_open, R.drawable.girl_open, R.drawable.girl_up_open, R.drawable.girl_up_hd
	};
	
	private static int[] boyIdleIds = {
		R.drawable.boy_hd, R.drawable.boy_up_hd
	};
	private static int[] boyFlapIds = {
		R.drawable.boy_hd,
		R.drawable.boy_open, R.drawable.boy_up_open, R.drawable.boy_open,
		R.drawable.boy_up_open, R.drawable.boy_open, R.drawable.boy_up_open,
		R.drawable.boy_open, R.drawable.boy_up_open, R.drawable.boy_open,
		R.drawable.boy_up_open, R.drawable.boy_open, R.drawable.boy_up_open, R.drawable.boy_up_hd
	};
	
	private static int[] christmasIdleIds = {
		R.drawable.christmas_hd, R.drawable.christmas_up_hd
	};
	private static int[] christmasFlapIds = {
		R.drawable.christmas_hd, 
		R.drawable.christmas_open, R.drawable.christmas_up_open, R.drawable.christmas_open,
		R.drawable.christmas_up_open, R.drawable.christmas_open, R.drawable.christmas_up_open,
		R.drawable.christmas_open, R.drawable.christmas_up_open, R.drawable.christmas_open,
		R.drawable.christmas_up_open, R.drawable.christmas_open, R.drawable.christmas_up_open, R.drawable.christmas_up_hd
	};

	private Paint paint;
	public Bitmap bitmap;
	public Bitmap rotatedBitmap;
	/**
	 * Caches are sized from the girl arrays; every level's idle arrays hold 2 ids and its flap
	 * arrays 14, so the sizes fit each level.
	 */
	public Bitmap[] idleBitmaps = new Bitmap[girlIdleIds.length];
	public Bitmap[] flapBitmaps = new Bitmap[girlFlapIds.length];
	private Rect hitRect;
	private Matrix transform = new Matrix();
	private GameScene game;
	/**
	 * Screen y of the bird's top edge; setState writes it and getScore returns it.
	 */
	public int y = 250;
	private float velocityY = 0;
	/**
	 * Tilt in degrees, grown or shrunk each frame by the state branches in reset.
	 */
	private int angle = 1;
	private Resources resources;
	private int[] idleIds;
	private int[] flapIds;

	long animTimer = 0;
	int downFrames = 0;
	int upFrames = 0;
	
	public PlayerBird(Resources resources, GameScene game) {
		this.resources = resources;
		this.game = game;
		paint = game.getPaint();
		
		// Levels 1 and 2 get their own first bitmap; every other level starts with the christmas
		// one.
		if(this.game.getLevel() == 1)
		{
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.girl_hd);
		}
		else
			if(this.game.getLevel() == 2){
			
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.boy_hd);
			}
			else
			{
				bitmap = BitmapFactory.decodeResource(resources, R.drawable.christmas_hd);
			}
		
		switch(this.game.getLevel())
		{
		case 1:
			idleIds = girlIdleIds;
			flapIds = girlFlapIds;
			break;
		case 2:
			idleIds = boyIdleIds;
			flapIds = boyFlapIds;
			break;
		case 3:
			idleIds = christmasIdleIds;
			flapIds = christmasFlapIds;
			break;
		}
		
		hitRect = new Rect(-100, -100, -100, -100);
	}
	
	/**
	 * Lift or gravity per frame-time unit: 1.3 at level 1, 1.4 at level 2 and 1.5 otherwise.
	 */
	private static float speedMultiplier(int level) {
		if(level == 1) return 1.3f;
		if(level == 2) return 1.4f;
		return 1.5f;
	}
	
	@Override
	public final synchronized void reset() {
		// The halved frame counter is the frame index handed to BitmapCache.
		int frame = game.getFrames()/2;
		
		// Pressed state: runs while isActive() is false and the game is not over.
		if(game.pressed && !game.isActive() && !game.gameOver)
		{		
			transform.reset();
			this.downFrames ++;
			// Counts 61 to 99 of each cycle use the flap set; the counter goes back to 0 once it
			// passes 400.
			if (this.downFrames > 60 && this.downFrames < 100) bitmap = BitmapCache.getBitmap(resources, flapBitmaps, flapIds, frame); //bitmap-flapping based on flapIds
			else bitmap = BitmapCache.getBitmap(resources, idleBitmaps, idleIds, frame); //based on idleIds
			
			if (this.downFrames > 400) this.downFrames = 0;
			
			// y moves by the old velocity before it changes. Example at level 2 with frame time 1:
			// from rest y stays 250 and velocity drops to -1.4; next frame y becomes (int) 248.6 =
			// 248.
			y += velocityY*game.getFrameTime();
			// Lift stops at a velocity of -9, the fastest rise.
			if(velocityY - speedMultiplier(game.getLevel())*game.getFrameTime() >= -9) velocityY -= speedMultiplier(game.getLevel())*game.getFrameTime();
			else velocityY = -9;

			// Both branches set the same rotation; the only difference is that angle stops
			// decreasing once it is below -25.
			if (angle < - 25) {
				transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			} else {
				transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				angle -= 2*game.getFrameTime();
			}
			transform.postTranslate(100, y);
		} 
		else 
			if ((!game.isActive() && !game.pressed)){
				transform.reset();
		
				// upFrames counts released frames. Counts 61-89 show idle index 1 (the up frame) and all
				// others index 0; the count wraps after 400.
				this.upFrames ++;
				if (this.upFrames > 60 && this.upFrames < 90) bitmap = BitmapCache.getBitmap(resources, idleBitmaps, idleIds, 1);
				else bitmap = BitmapCache.getBitmap(resources, idleBitmaps, idleIds, 0); //based on idleIds
				
				if (this.upFrames > 400) this.upFrames = 0;
		
				// Falls with gravity, the downward speed capped at 11.
				y += velocityY*game.getFrameTime();
				if(velocityY + speedMultiplier(game.getLevel())*game.getFrameTime() <= 11) velocityY += speedMultiplier(game.getLevel())*game.getFrameTime();
				else velocityY = 11;

				// The tilt grows by 2 per frame time until it passes 20.
				if (angle > 20) {
					transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				} else {
					transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					angle += 2*game.getFrameTime();
				}
				transform.postTranslate(100, y);
			} 
			else if (game.gameOver) {
				
				// Idle frame 0 is shown throughout.
				bitmap = BitmapCache.getBitmap(resources, idleBitmaps, idleIds, 0);
				y += velocityY*game.getFrameTime();
				if(velocityY + speedMultiplier(game.getLevel())*game.getFrameTime() <= 11) velocityY += speedMultiplier(game.getLevel())*game.getFrameTime();
				else velocityY = 11;

				// Spins 5 degrees per frame time until past 180.
				if (angle > 180) {
					transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				} else {
					transform.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					angle += 5*game.getFrameTime();
				}
				transform.postTranslate(100, y);
				
			}		
	}

	@Override
	public final void setState(int aState) {
		y = aState;
	}

	@Override
	public final synchronized void draw(Canvas aCanvas) {
		// The hit box uses the unrotated bitmap size placed at (100, y).
		hitRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
		
		aCanvas.drawBitmap(rotatedBitmap, 100, y, paint);
		hitRect.offset(100, y);
	}

	@Override
	public final int getState() {
		// On screen while -20 < y < 470.
		if(y + 20 > 0 && (y + 10) < 480) return 0; //i.e. within screen bounds
		else
			return 1; //i.e. inactive, as off-screen. 
	}
	@Override
	public final Rect getBounds() {
		return hitRect;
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
		return y;
	}

	public final boolean isOffScreen() {
		// True when y is at most 5 or at least 420.
		return y-5 <= 0 || y+60 >= 480;
	}
	
}

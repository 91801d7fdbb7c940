/*
 * Lets the scene hold different moving objects in one list and move, paint and query each the same
 * way; each sprite defines what its int state means.
 */
package com.IxraRex.game.basic;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Something the GameScene moves in tick() (reset) and paints in draw().
 */
public interface Sprite {
	void reset();

	void setState(int state);

	void draw(Canvas canvas);

	int getState();

	Rect getBounds();

	void jump();

	boolean isAlive();

	int getScore();
}

/*
 * The two states that GameTimer.tick() tells apart.
 */
package com.IxraRex.game.basic;

public enum GameState {
	// the scene is running: tick() returns true
	GameStart,
	// the scene is paused: frames go on, its updates stop
	GamePause
}

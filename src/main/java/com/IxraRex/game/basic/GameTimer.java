/*
 * Runs a frame loop on its own thread for each life of the surface: surfaceCreated starts it and
 * surfaceDestroyed stops and joins it. Each pass calls tick(), which keeps the pace at
 * FRAME_PERIOD and adds the elapsed periods to frames. It then locks the canvas, scales it when
 * the subclass asks and passes it to draw(). The state given to setState changes only what tick()
 * returns. reset() must be called after time spent outside the loop, or that gap is counted as
 * frames.
 */
package com.IxraRex.game.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game loop: while the surface exists, a thread calls tick() and then draws the 800x480
 * scene on the surface, about 30 frames a second.
 */
public abstract class GameTimer extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * 33 ms per frame gives about 30 a second, and frames and pauses are measured in these
	 * periods.
	 */
	private static final long FRAME_PERIOD = 33;

	protected Handler handler;
	private Paint paint;
	private GameState state = GameState.GameStart;
	private int frames = 0;
	private long lastFrame = System.currentTimeMillis();
	private SurfaceHolder holder;
	private Thread thread;
	/**
	 * Volatile so that the loop thread sees the false that surfaceDestroyed writes on another
	 * thread.
	 */
	private volatile boolean running;

	public GameTimer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		paint = new Paint();
		getHolder().addCallback(this);
	}

	public abstract void draw(Canvas canvas);

	/**
	 * True where the canvas must be scaled from 800x480 to a surface of this size.
	 */
	public abstract boolean needsScaling(int width, int height);

	public Paint getPaint() {
		return paint;
	}

	public int getFrames() {
		return frames;
	}

	/**
	 * Returns whether the state changed.
	 */
	public synchronized boolean setState(GameState state) {
		boolean changed = this.state != state;
		this.state = state;
		return changed;
	}

	/**
	 * Restarts the frame clock, so time spent without ticks is not counted as frames.
	 */
	public synchronized void reset() {
		lastFrame = System.currentTimeMillis();
	}

	/**
	 * Sleeps out the rest of the frame period and counts the frame periods that passed since the
	 * last tick (one or more). Returns true only while the game runs.
	 */
	public boolean tick() throws InterruptedException {
		// Example: 10 ms after the last tick it sleeps 23 ms and counts 1; 70 ms after, it does
		// not sleep and counts 70/33 = 2.
		long rest = FRAME_PERIOD - (System.currentTimeMillis() - lastFrame);
		if (rest > 0)
			Thread.sleep(rest);
		long now = System.currentTimeMillis();
		frames += Math.max(1, (int) ((now - lastFrame) / FRAME_PERIOD));
		lastFrame = now;
		return state == GameState.GameStart;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// only the frame clock: the state a pause set stays until the game resumes
		lastFrame = System.currentTimeMillis();
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		boolean joined = false;
		// Joins again until it succeeds, so the loop thread has ended before this callback returns
		// and the surface goes away.
		while (!joined) {
			try {
				thread.join();
				joined = true;
			} catch (InterruptedException e) {
				// join again
			}
		}
	}

	@Override
	public void run() {
		try {
			while (running) {
				tick();
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					try {
						// A 1600x960 surface gives a scale of 2 on both axes, so scene point
						// (450,170) lands on (900,340).
						if (needsScaling(canvas.getWidth(), canvas.getHeight()))
							canvas.scale(canvas.getWidth() / 800f, canvas.getHeight() / 480f);
						draw(canvas);
					} finally {
						// Posted in finally, so the canvas is released even when draw() throws.
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		} catch (InterruptedException e) {
			// the loop ends with the thread
		}
	}
}

/*
 * Hosts one GameScene under the pause and game-over layouts and builds a new scene for each run.
 * onCreate sets the preferences that GamePrefs reads before startGame builds the scene, then wires
 * the buttons: play again goes through GameHandler and resume comes back here. Touches are scaled
 * into scene coordinates and passed to the scene. The lifecycle and pause methods keep the scene's
 * sound in step with what is on screen. The dialogs after a game over read the static results of
 * RecommendationLoader.
 */
package com.IxraRex.game.linebirds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.IxraRex.game.basic.GamePrefs;
import com.IxraRex.game.basic.GameState;
import com.game.settings.FontInitializer;
import com.game.settings.SettingsPrefs;
import com.game.util.FontHelper;

import java.util.Random;

public final class GameActivity extends Activity {
	View gameOverLayout;
	View pauseLayout;
	View overlay;
	int recommendCount;
	/**
	 * Package-visible; AfterGameOverTest replaces it to fix what nextInt returns.
	 */
	Random random = new Random();

	private ViewGroup frame;
	private GameHandler handler;
	private GameScene gameScene;
	private int difficulty;
	private int level;
	private long pauseStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FontInitializer.initialize(this);
		// Must come before startGame(), because GamePrefs reads this static field.
		GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.game);
		frame = findViewById(R.id.game_frame);
		gameOverLayout = findViewById(R.id.game_over_layout);
		pauseLayout = findViewById(R.id.pause_layout);
		overlay = findViewById(R.id.overlay);
		FontHelper.applyFont(this);
		// Starts the background fetch whose static results showRecommendation reads later.
		new RecommendationLoader().fetch();

		handler = new GameHandler(this);
		// Missing extras fall back to difficulty 1 and level 1.
		difficulty = getIntent().getIntExtra("difficulty", 1);
		level = getIntent().getIntExtra("level", 1);

		findViewById(R.id.play_again).setOnClickListener(v -> handler.sendEmptyMessage(R.id.msg_show_play_again));
		findViewById(R.id.resume).setOnClickListener(v -> resumeGame());
		CheckBox sound = findViewById(R.id.sound_toggle);
		sound.setChecked(SettingsPrefs.isSoundEnabled(this));
		sound.setOnCheckedChangeListener((button, on) -> SettingsPrefs.setSoundEnabled(this, on));
		CheckBox music = findViewById(R.id.music_toggle);
		music.setChecked(SettingsPrefs.isMusicEnabled(this));
		music.setOnCheckedChangeListener((button, on) -> SettingsPrefs.setMusicEnabled(this, on));

		startGame();
	}

	// A new run under the overlay layouts, at the activity's difficulty and level.
	private void startGame() {
		// Stops the old scene's sound and detaches it, so the old run no longer plays or shows.
		if (gameScene != null) {
			gameScene.stopSound();
			frame.removeView(gameScene);
		}
		gameScene = new GameScene(this, handler, difficulty, level);
		// Index 0 places the scene beneath the overlay layouts in the frame.
		frame.addView(gameScene, 0);
		gameScene.startSound();
	}

	// Touches in the scene's 800x480 coordinates.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		// Example: on a scene 1600 pixels wide, a touch at x 1000 becomes 500.
		float x = event.getX(index) * 800 / gameScene.getWidth();
		float y = event.getY(index) * 480 / gameScene.getHeight();
		int pointerId = event.getPointerId(index);
		// Only the pointer that changed is handled, moves are ignored, and every event is
		// consumed.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			gameScene.onTouchDown(x, y, pointerId);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			gameScene.onTouchUp(x, pointerId);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Silences the scene while the activity is hidden; onResume decides whether to start it
		// again.
		gameScene.pauseSound();
		gameScene.stopSound();
	}

	// Back to a run that goes on: its music again.
	@Override
	protected void onResume() {
		super.onResume();
		// Music restarts only when the pause menu is hidden and the run is not over; otherwise
		// resumeGame or play again starts it.
		if (pauseLayout.getVisibility() != View.VISIBLE && !gameScene.gameOver)
			gameScene.startSound();
	}

	void pauseGame() {
		// Remembered so that resumeGame can shift pressTime by the length of the pause.
		pauseStart = System.currentTimeMillis();
		gameScene.setState(GameState.GamePause);
		gameScene.pauseSound();
		gameScene.stopSound();
	}

	private void resumeGame() {
		pauseLayout.setVisibility(View.GONE);
		overlay.setVisibility(View.GONE);
		gameScene.setPaused(false);
		// Shifts pressTime later by the pause length, for example by 5 s after a 5 s pause, so
		// time measured from it leaves out the pause.
		gameScene.pressTime += System.currentTimeMillis() - pauseStart;
		// Restarts GameTimer's frame clock, so the paused time is not counted as frames on the
		// next tick.
		gameScene.reset();
		gameScene.startSound();
	}

	void showPlayAgain() {
		gameOverLayout.setVisibility(View.GONE);
		overlay.setVisibility(View.GONE);
		startGame();
	}

	void showPromotion() {
		// The positive button opens the store page of this app's own package.
		new AlertDialog.Builder(this)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, (dialog, which) -> open("market://details?id=" + getPackageName()))
				.setNegativeButton(R.string.close, null)
				.show();
	}

	void showRecommendation() {
		// Title, icon, message and link all come from RecommendationLoader's static fields, which
		// its fetch fills.
		new AlertDialog.Builder(this)
				.setTitle(RecommendationLoader.title)
				.setIcon(RecommendationLoader.image)
				.setMessage(RecommendationLoader.description)
				.setPositiveButton(R.string.open, (dialog, which) -> open(RecommendationLoader.linkUrl))
				.setNegativeButton(R.string.close, null)
				.show();
	}

	private void open(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

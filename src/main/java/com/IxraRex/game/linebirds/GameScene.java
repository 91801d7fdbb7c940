/*
 * Runs one round of the game on a fixed 800x480 layout: touches set press and pause flags, tick
 * advances and spawns sprites, and draw paints them. Touches, tick and draw share the flags,
 * sprite lists and time counters, and tick and setState are synchronized on the scene. Nothing
 * moves until the first press sets pressTime and pressCount. A collision sets gameOver. The next
 * tick saves the nut count and best score and builds the end screen, and draw posts the game-over
 * message once 1200 ms have passed.
 */
package com.IxraRex.game.linebirds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.IxraRex.game.basic.GamePrefs;
import com.IxraRex.game.basic.GameState;
import com.IxraRex.game.basic.GameTimer;
import com.IxraRex.game.basic.Sprite;
import com.game.audio.SoundEffects;
import com.game.audio.SoundManager;
import com.game.settings.SettingsPrefs;
import com.game.sprites.BackgroundSprite;
import com.game.sprites.FallingNut;
import com.game.sprites.FeatherSprite;
import com.game.sprites.GameOverScreen;
import com.game.sprites.HudRenderer;
import com.game.sprites.Leaf;
import com.game.sprites.Line;
import com.game.engine.sprites.Line2;
import com.game.sprites.Plane;
import com.game.sprites.PlayerBird;
import com.game.sprites.Tree;

import java.util.ArrayList;
import java.util.Random;

public final class GameScene extends GameTimer {
	/**
	 * Set while the pointer that began the press is still down. It blocks pause and nut spending
	 * and ends only through onTouchUp.
	 */
	public boolean pressed = false;
	public boolean active = true;
	public long score = 0;
	private GamePrefs saver = new GamePrefs();
	public float baseSpeed;
	private GameOverScreen ending;
	public int difficulty;
	public int level;
	private int spread;
	/**
	 * Added to elapsedTime to form the clock that spawn timers compare against; nothing shown
	 * changes it from zero.
	 */
	public long bonusTime;
	public int pressCount;
	/**
	 * Wall-clock time of the first press; tick measures elapsedTime from it.
	 */
	public long pressTime;
	private long elapsedTime;
	long currentTime;
	private int pointerId;
	/**
	 * Cleared when nuts are spent and set again only by a touch outside the nut-spending area, so
	 * a second tap there in a row does nothing.
	 */
	private boolean rockArmed;
	public boolean pauseRequested;
	/**
	 * Makes the 30-feather burst at game over happen only once.
	 */
	private boolean featherSpawnPending;
	private long lastSpawnTime;
	private long lastPlaneTime;
	private long lastNutTime;
	/**
	 * Once set by an obstacle hit it stays set, and that tick ends the game.
	 */
	private boolean hitFlag;
	public int nutNum;
	private int hitCount;
	public boolean needsSave;
	/**
	 * Ensures draw posts the game-over message only once.
	 */
	private boolean gameOverPending;
	public boolean gameOver;
	private boolean burstPending;
	private long gameOverTime;
	public String bestScoreText;
	/**
	 * Starts true, so a burst needs the bird to come onto the screen and then leave it again.
	 */
	private boolean wasOffScreen;
	private Resources resources;
	public GameActivity activity;
	/**
	 * Updated, collision-checked and drawn in list order; sprites whose state becomes 1 are
	 * removed in tick.
	 */
	private ArrayList<Sprite> obstacles;
	private ArrayList<Sprite> nuts;
	private ArrayList<Sprite> hitEffects;
	private ArrayList<Sprite> burstEffects;
	ArrayList<Sprite> leaves;
	private SoundManager sound;
	private Context context;
	private boolean soundEnabled;
	private boolean musicEnabled;
	private long lastTick;
	private long startTime;
	private long frameTime;
	public PlayerBird player;
	private Tree tree;
	private HudRenderer hud;
	
	/**
	 * Speed grows by 0.4 for every full 1500 units of elapsed. For example, difficulty 3 with
	 * elapsed 4500 gives 8 + 3 * 0.4 = 9.2, and elapsed 1499 gives just 8. Difficulties outside 1
	 * to 4 give 0.
	 */
	public static float speedFor(int difficulty, long elapsed)
	{
		int speedStart = 6;
		float speedIncrement = 0.4f;
		int base = (int)(elapsed / 1500);
		int n;
		if (difficulty == 1)
			n = speedStart;
		else if (difficulty == 2)
			n = speedStart + 1;
		else if (difficulty == 3)
			n = speedStart + 2;
		else if (difficulty == 4)
			n = speedStart + 3;
		else
			return 0.0f;

		//线性
		return (n + base * speedIncrement);
	}

	public GameScene(GameActivity gameActivity, Handler handler,
			int difficulty, int level) {
		super(gameActivity, handler); 
		// elapsedTime is still zero here, so baseSpeed is the starting speed of the chosen
		// difficulty, e.g. 7 for difficulty 2.
		baseSpeed = speedFor(difficulty, elapsedTime / 100L);
		this.difficulty = 1;
		this.level = 1;
		spread = 60;
		bonusTime = 0;
		pressCount = 0;
		pressTime = 0;
		elapsedTime = 0;
		currentTime = 0;
		pointerId = -1;
		rockArmed = true;
		pauseRequested = false;
		featherSpawnPending = true;
		lastSpawnTime = 0;
		lastPlaneTime = 0;
		lastNutTime = 0;
		hitFlag = false;
		// Nut count carries over between games; tick writes it back under the same key at game
		// over.
		nutNum = GamePrefs.prefs.getInt("nutNum", 0);
		hitCount = 0;
		needsSave = true;
		gameOverPending = true;
		gameOver = false;
		burstPending = false;
		wasOffScreen = true;
		resources = gameActivity.getResources();
		activity = gameActivity;
		new BackgroundSprite(resources, this);
		obstacles = new ArrayList<>(8);
		nuts = new ArrayList<>(8);
		hitEffects = new ArrayList<>(50);
		burstEffects = new ArrayList<>(50);
		leaves = new ArrayList<>(3);
		this.difficulty = difficulty;
		this.level = level;
		sound = new SoundManager(gameActivity);
		context = activity.getBaseContext();
		soundEnabled = SettingsPrefs.isSoundEnabled(context);
		musicEnabled = SettingsPrefs.isMusicEnabled(context);
		lastTick = getFrames();
		// The scene opens with a background, a top line at -400 and a bottom line at 1010 before
		// any timed spawning.
		obstacles.add(new BackgroundSprite(resources, this)); 
		obstacles.add(new Line(resources, this, -400));
		obstacles.add(new Line2(resources, this, 1010));
		nuts.add(new FallingNut(resources, this));
		player = new PlayerBird(resources, this);
		tree = new Tree(resources, this);
		hud = new HudRenderer(resources, this);
	}
	private void playSound(SoundEffects.SoundEffect effect) {
	    if (this.soundEnabled)
	      this.sound.playEffect(effect);
	  }
	// True when the rectangles overlap and the overlap covers at least minRatio of the second rectangle's area.
	private static boolean collides(Rect first, Rect second, double minRatio) {
		boolean collision = false; 
		int left1 = first.left;
		int top1 = first.top;
		int width1 = first.width();
		int height1 = first.height();
		int left2 = second.left;
		int top2 = second.top;
		int width2 = second.width();
		int height2 = second.height();
		// Whichever rectangle starts further left gives the width of the span the later left edge
		// must fall inside; the top edges work the same way below.
		int maxLeft = left1;
		int minLeft = left2;
		int leftWidth = width2;
		if (left1 < left2) {
			maxLeft = left2;
			minLeft = left1;
			leftWidth = width1;
		}
		int maxTop = top1;
		int minTop = top2;
		int topHeight = height2;
		if (top1 < top2) {
			maxTop = top2;
			minTop = top1;
			topHeight = height1;
		}
		// Example: first at (0,0) and second at (5,5), both 10x10. Then maxLeft 5 lies in 0..9 and
		// maxTop 5 lies in 0..9. The overlap is 5 * 5 = 25 over the second's 100, a ratio of 0.25.
		// A minRatio of 0 accepts any overlap.
		if ((maxLeft >= minLeft) && (maxLeft <= minLeft + leftWidth - 1) && (maxTop >= minTop) && (maxTop <= minTop + topHeight - 1)
				&& ((double) (topHeight - maxTop + minTop) * (leftWidth - maxLeft + minLeft) / (width2 * height2) >= minRatio))
			collision = true;
		return collision;
	}
	public final void onTouchDown(float x, float y, int pointer) {
		  // The right part of the screen, from x 320, is the press area that starts and keeps the
		  // bird's flight.
		  if (x >= 320.0D) {
	    if ((!this.gameOver) && (!this.pressed)) {
	      this.pointerId = pointer;
	      this.active = false;
	      this.pressed = true;
	      // The first press starts the run: it fixes pressTime, which tick measures elapsed time
	      // from, adds three leaves and plays the rustle.
	      if (this.pressCount == 0) {
	        this.startTime = System.currentTimeMillis();
	        this.pressTime = System.currentTimeMillis();
	        for (int j = 0; j < 3; j++) {
	          this.leaves.add(new Leaf(this.resources, this));
	        }
	        playSound(SoundEffects.SoundEffect.Rustle);
	      }
	      this.pressCount++;
	      if (this.soundEnabled)
	        this.sound.playAmbient();

	    }
	  }
	  // The top-left corner pauses; the message makes the handler show the pause layout and pause
	  // the game.
	  if ((x <= 160.0D) && (y <= 96.0D) &&
	    (!this.gameOver) && (!this.pressed)) {
	    this.pauseRequested = true;
	    this.sound.playEffect(SoundEffects.SoundEffect.Click);
	    this.handler.sendMessage(this.handler.obtainMessage(R.id.msg_show_game_pause));
	  }

	  // Touching the left part below y 144 spends three nuts. The else branch re-arms the action
	  // on any touch outside this test.
	  if ((x < 320.0D) && (y >= 144.0D) &&
	    (!this.gameOver) && (!this.pressed)) {
	    if ((this.nutNum >= 3) && (this.pressCount > 0) && (this.rockArmed)) {
	      this.rockArmed = false;
	      this.nutNum -= 3;
	      playSound(SoundEffects.SoundEffect.Rock);
	      // Spending three nuts pulls both lines halfway toward the screen edges.
	      for (int i = 0; i < this.obstacles.size(); i++) {
	        // Sprites are told apart by class name; a name ending in Line2 never ends in Line, so
	        // each sprite matches one branch at most.
	        if (this.obstacles.get(i).getClass().getName().endsWith("Line2")) { 
	          Sprite line = this.obstacles.get(i);
	          int lineY = line.getScore();
	          // The position moves halfway to 480. For example, a bottom line at 1010 moves to
	          // 1010 + (480 - 1010) / 2 = 745, and below, a top line at -400 moves to -400 - 232 /
	          // 2 = -516.
	          line.setState(lineY + (480 - lineY) / 2);
	        } else if (this.obstacles.get(i).getClass().getName().endsWith("Line")) {
	          Sprite line = this.obstacles.get(i);
	          int lineY = line.getScore();
	          line.setState(lineY - (632 + lineY) / 2);
	        }
	      }
	      // Returning here keeps the else branch from re-arming the action on the same touch.
	      return;
	    }
	  }
	  else if (!this.rockArmed)
	    this.rockArmed = true;
	}
	public final void onTouchUp(float x, int pointer) {
	    // Only the pointer that began the press can end it; other fingers lifting are ignored.
	    if (pointer == this.pointerId) {
	      this.pressed = false;
	      this.sound.pauseAmbient();
	      this.pointerId = -1;
	    }
	}
	public final void setDifficulty(int difficulty) {
		   this.difficulty = difficulty;
	  }
	
	public final void setElapsedTime(long elapsed) {
		  this.elapsedTime = elapsed;
	 }

	@Override
	public final void draw(Canvas canvas) {
		for (int i = 0; i < this.obstacles.size(); i++)
			this.obstacles.get(i).draw(canvas);
		for (int i = 0; i < this.nuts.size(); i++)
			this.nuts.get(i).draw(canvas);
		if (this.gameOver) {
			// The end screen waits 1200 ms after the game-over time set in tick. The message is
			// posted once, through gameOverPending.
			if (System.currentTimeMillis() - this.gameOverTime >= 1200L) {
				if (this.gameOverPending) {
					this.handler.sendMessageDelayed(this.handler
							.obtainMessage(R.id.msg_game_over), 0L);
					this.gameOverPending = false;
				}
				this.ending.draw(canvas);
			}
			for (int i = 0; i < this.hitEffects.size(); i++)
				this.hitEffects.get(i).draw(canvas);
		}
		for (int i = 0; i < this.burstEffects.size(); i++)
			this.burstEffects.get(i).draw(canvas);
		for (int i = 0; i < this.leaves.size(); i++)
			this.leaves.get(i).draw(canvas);
		this.tree.draw(canvas);
		this.player.draw(canvas);
		if ((!this.gameOver)) {
			this.hud.draw(canvas);
			return;
		}
		// The HUD stays up only for those first 1200 ms, so it never shows together with the end
		// screen.
		if (System.currentTimeMillis() - this.gameOverTime <= 1200L)
			this.hud.draw(canvas);
	}
	public final void setActive(boolean active) {
		   this.active = active;
	  }
	@Override
	public final boolean needsScaling(int width, int height) {
		  // 800x480 is the reference size; any other surface is scaled.
		  return ((height != 480) || (width != 800));
	  }

	@Override
	public final synchronized boolean setState(GameState state) {
		return super.setState(state);
	}

	public final void setPaused(boolean paused) {
		 this.pauseRequested = paused;
	  }
	@Override
	public final synchronized boolean tick() throws InterruptedException { 
		boolean running = false; 
		this.startTime = getFrames();
		// frameTime is the difference in the base timer's frame counter between this tick and the
		// last.
		this.frameTime = (this.startTime - this.lastTick);
		this.lastTick = getFrames();
		running = super.tick();
		this.currentTime = System.currentTimeMillis();
		// Before the first press pressTime is zero and this value is meaningless, but every use
		// below is gated on pressCount.
		this.elapsedTime = (this.currentTime - this.pressTime);
		if (running && (this.pressCount > 0)) {
			for (int i = 0; i < this.obstacles.size(); i++) {
				this.obstacles.get(i).reset();
				// State 1 marks a finished sprite. Stepping i back after a removal keeps the next
				// element from being skipped.
				if (this.obstacles.get(i).getState() == 1)
					this.obstacles.remove(i--);
			}
			for (int i = 0; i < this.nuts.size(); i++) {
				this.nuts.get(i).reset();
				if (this.nuts.get(i).getState() == 1)
					this.nuts.remove(i--);
			}

			for (int i = 0; i < this.hitEffects.size(); i++) {
				this.hitEffects.get(i).reset();
				if (this.hitEffects.get(i).getState() == 1)
					this.hitEffects.remove(i--);
			}
			for (int i = 0; i < this.burstEffects.size(); i++) {
				this.burstEffects.get(i).reset();
				if (this.burstEffects.get(i).getState() == 1)
					this.burstEffects.remove(i--);
			}
			for (int i = 0; i < this.leaves.size(); i++) {
				this.leaves.get(i).reset();
				if (this.leaves.get(i).getState() == 1)
					this.leaves.remove(i--);
			}

			// Spawn interval in seconds shrinks as the run goes on, plus up to one second of jitter.
			float sinceSpawn = this.bonusTime + this.elapsedTime - this.lastSpawnTime;
			// jitter is 0 or 1 second.
			float jitter = new Random().nextInt(2);
			// One step per 150000 ms of elapsed time, each cutting 0.2 s. For example, difficulty
			// 2 after 300 s gives step 2, an interval of 2.6 s, then 2.6 or 3.6 s with jitter.
			int step = (int) (this.elapsedTime / 100L / 1500L);
			float interval;
			if (this.difficulty == 1)
				interval = 3.5F - step * 0.2F;
			else if (this.difficulty == 2)
				interval = 3.0F - step * 0.2F;
			else if (this.difficulty == 3)
				interval = 2.0F - step * 0.2F;
			else if (this.difficulty == 4)
				interval = 1.5F - step * 0.2F;
			else
				interval = 0.0F;
			if (sinceSpawn >= (interval + jitter) * 1000.0F && (!this.gameOver)) {
				// topGap falls in 316 to 568 and bottomReach in 126 to 505; bottomPos is 1000,
				// 1100 or 1200.
				int topGap = (int) ((Math.random() * 0.4D + 0.5D) * 632.0D);
				int bottomReach = (int) ((Math.random() * 0.6D + 0.2D) * 632.0D);
				int bottomPos = (new Random().nextInt(3) + 10) * 100;
				this.obstacles.add(new Line(this.resources, this, -topGap));
				// bottomPos - 800 is 200, 300 or 400, so 1000 never adds a bottom line. For 1100
				// or 1200 the first clause holds, and bottomReach of at least 126 always beats 400
				// - topGap of at most 84. So two of the three positions add one.
				if ((bottomPos - 800 > 250 || bottomReach >= -topGap + 632)
						&& bottomReach >= -topGap + 400 && bottomPos - 800 > 200) {
					this.obstacles.add(new Line2(this.resources, this, bottomPos));
				}
				this.lastSpawnTime = (this.bonusTime + this.elapsedTime);
			}

			// The required gap, 20 to 49 s, is drawn again each tick, so a plane comes out at a
			// random moment once 20 s have passed.
			if ((this.bonusTime + this.elapsedTime - this.lastPlaneTime >= 1000 * (20 + new Random()
					.nextInt(30))) && (!this.gameOver)) {
				this.obstacles.add(new Plane(this.resources, this));
				this.lastPlaneTime = (this.bonusTime + this.elapsedTime);
				playSound(SoundEffects.SoundEffect.Plane);
			}
			// Nuts work the same way with a gap of 10 to 29 s.
			if ((this.bonusTime + this.elapsedTime - this.lastNutTime >= 1000 * (10 + new Random()
					.nextInt(20)))
					&& (!this.gameOver)) {
				this.nuts.add(new FallingNut(this.resources, this)); 
				this.lastNutTime = (this.bonusTime + this.elapsedTime);
			}
			for (int i = 0; i < this.obstacles.size(); i++) {
				// Any obstacle covering at least 2.2 percent of its own area with the bird counts
				// as a hit. hitCount keeps the hit sound to the first contact.
				if (collides(this.player.getBounds(),
						this.obstacles.get(i).getBounds(), 0.022D)) {
					if (this.hitCount == 0)
						playSound(SoundEffects.SoundEffect.Hit);
					this.hitCount++;
					this.hitFlag = true;
					this.sound.pauseMusic();
				}
				// Nuts covered by an obstacle are dropped.
				for (int j = 0; j < this.nuts.size(); j++) {
					if (collides(this.nuts.get(j).getBounds(),
							this.obstacles.get(i).getBounds(), 0.0D)) {
						// Stepping j back after the removal keeps the next nut from being skipped.
						this.nuts.remove(j--);
					}
				}
			}
			for (int i = 0; i < this.nuts.size(); i++) {
				// Only nuts whose isAlive is false are collected; each adds one to nutNum and
				// leaves the list.
				if (collides(this.player.getBounds(),
						this.nuts.get(i).getBounds(), 0.02D)
						&& !this.nuts.get(i).isAlive() && !this.gameOver) {
					this.nuts.get(i).jump();
					playSound(SoundEffects.SoundEffect.Bite);
					this.nutNum++;
					this.nuts.remove(i--);
				}
			}
			// A player state of 1 or an obstacle hit ends the game. The hit sound plays here only
			// if no obstacle hit already played it.
			if ((this.player.getState() == 1) || (this.hitFlag)) {
				if (this.hitCount == 0) {
					playSound(SoundEffects.SoundEffect.Hit);
				}
				this.hitCount++;
				this.gameOver = true;
			}
	                        // A burst fires only on the change from on screen to off screen, not
	                        // on every tick spent outside.
	                        if (this.player.isOffScreen()) {
	                          if (!this.wasOffScreen) {
	                            this.wasOffScreen = true;
	                            this.burstPending = true;
	                          }
	                        } else if (this.wasOffScreen)
	                          this.wasOffScreen = false;
	                        if ((this.gameOver) && (this.featherSpawnPending)) {
	                          this.featherSpawnPending = false;
	                          int featherIndex = 0;
	                          while (featherIndex < 30)
	                          {
	                            // Feathers land in a 60-pixel square from x 100 and from the
	                            // bird's y, since spread is 60.
	                            int featherX = (int)(Math.random() * this.spread + 100.0D);
	                            int featherY = (int)(this.player.y + Math.random() * this.spread);

	                            this.hitEffects.add(new FeatherSprite(this.resources, this, featherX, featherY));
	                            featherIndex++;
	                          }
	                        }
	                        if (this.burstPending) {
	                          if (!this.gameOver) {
	                            // The near-screen sound plays only while the game is running, but
	                            // the feathers appear either way.
	                            playSound(SoundEffects.SoundEffect.NearScreen);
	                          }
	                          int burstIndex = 0;
	                          while (burstIndex < 10) {
	                            int burstX = (int)(Math.random() * this.spread + 100.0D);
	                            int burstY = (int)(this.player.y + Math.random() * this.spread);

	                            this.burstEffects.add(new FeatherSprite(this.resources, this, burstX, burstY));
	                            burstIndex++;
	                          }
	                          this.burstPending = false;
	                        }
	                        // needsSave makes this run once per game. It saves the nut count,
	                        // stores the score under the key for the difficulty when it beats the
	                        // best, and builds the end screen. Difficulties outside 1 to 4 match
	                        // no key, so nothing is written for them.
	                        if ((this.gameOver) && (this.needsSave)) {
	                          this.gameOverTime = System.currentTimeMillis();
	                          this.sound.pauseMusic();
	                          SharedPreferences.Editor editor = GamePrefs.prefs.edit();
	                          editor.putInt("nutNum", this.nutNum);
	                          editor.commit();
	                          long best = GamePrefs.getBestScore(this.difficulty);
	                          if (this.score > best) {
	                            SharedPreferences.Editor scoreEditor = GamePrefs.prefs.edit();
	                            switch (this.difficulty) {
	                            case 1:
	                              scoreEditor.putLong("bestVeryEasyScore", this.score);
	                              break;
	                            case 2:
	                              scoreEditor.putLong("bestEasyScore", this.score);
	                              break;
	                            case 3:
	                              scoreEditor.putLong("bestMediumScore", this.score);
	                              break;
	                            case 4:
	                              scoreEditor.putLong("bestHardScore", this.score);
	                              break;
	                            default:
	                              break;
	                            }
	                            scoreEditor.commit();
	                          }
	                          // The best score is read after the commit, so a new record shows at
	                          // once.
	                          this.bestScoreText = String.valueOf(GamePrefs.getBestScore(this.difficulty));
	                          this.ending = new GameOverScreen(this.resources, this);
	                          this.ending.reset();
	                          this.needsSave = false;
	                        }
	                        // Bird, tree and HUD advance on every running tick after the first
	                        // press, game over included.
	                        this.player.reset();
	                        this.tree.reset();
	                        this.hud.reset();
	                        return running;
	                      }
	                      return running;}

	@Override
	public final synchronized void reset() {
		  // After the base reset the scene goes back to the GameStart state.
		  super.reset();
	    setState(GameState.GameStart);
	  }
	public final boolean isActive() {
		 return this.active;
	  }
	public final boolean isPaused()
	{
		 return this.pauseRequested;
	  }
	public final long getElapsedTime()
	{
		 return this.elapsedTime;
	  }
	public final int getDifficulty() {
		 return this.difficulty;
	  }
	public final int getLevel() {
		 return this.level;
	  } 
	public final long getScore() {
		 return this.score;
	  }
		 

	 public final void startSound()
	 {
	    // Music starts only when the music setting was on when the scene was built; pausing always
	    // goes through.
	    if (this.musicEnabled)
	      this.sound.playMusic();
	 }
	 public final void pauseSound()
	 {
	    this.sound.pauseMusic();
	 }
	 public final void stopSound()
	 {
	   this.sound.pauseAmbient();
	 }

	  public final long getFrameTime()
	{
	    return this.frameTime;
	 }
}

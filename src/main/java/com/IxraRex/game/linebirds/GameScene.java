package com.IxraRex.game.linebirds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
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
	public boolean pressed = false;
	public boolean active = true;
	public long bestScore = 0;
	private GamePrefs saver = new GamePrefs();
	public float baseSpeed;
	private GameOverScreen ending;
	public int difficulty;
	public int level;
	private int spread;
	public long bonusTime;
	public int pressCount;
	public long pressTime;
	private long elapsedTime2;
	long currentTime;
	private int pointerId;
	private boolean rockArmed;
	public boolean pauseRequested;
	private boolean featherSpawnPending;
	private long lastSpawnTime;
	private long lastPlaneTime;
	private long lastCloudTime;
	private boolean hitFlag;
	public int nutNum;
	private int hitCount;
	public boolean needsSave;
	private boolean gameOverPending;
	public boolean gameOver;
	private boolean burstPending;
	private long gameOverTime;
	public String scoreText;
	private boolean wasAirborne;
	private Resources resources2;
	public GameActivity activity;
	private ArrayList planes;
	private ArrayList clouds;
	private ArrayList hitEffects;
	private ArrayList burstEffects;
	ArrayList rockEffects;
	private SoundManager sound;
	private Context context;
	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private long lastTick;
	private long startTime;
	private long frameTime;
	public PlayerBird player;
	private Tree sun;
	private HudRenderer hud;
	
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
			int difficulty2, int level2) {
		super(gameActivity, handler); 
		baseSpeed = speedFor(difficulty2, elapsedTime2 / 100L);
		difficulty = 1;
		level = 1;
		spread = 60;
		bonusTime = 0;
		pressCount = 0;
		pressTime = 0;
		elapsedTime2 = 0;
		currentTime = 0;
		pointerId = -1;
		rockArmed = true;
		pauseRequested = false;
		featherSpawnPending = true;
		lastSpawnTime = 0;
		lastPlaneTime = 0;
		lastCloudTime = 0;
		hitFlag = false;
		nutNum = GamePrefs.prefs.getInt("nutNum", 0);
		hitCount = 0;
		needsSave = true;
		gameOverPending = true;
		gameOver = false;
		burstPending = false;
		wasAirborne = true;
		resources2 = gameActivity.getResources();
		activity = gameActivity;
		new BackgroundSprite(resources2, this);
		planes = new ArrayList(8);
		clouds = new ArrayList(8);
		hitEffects = new ArrayList(50);
		burstEffects = new ArrayList(50);
		rockEffects = new ArrayList(3);
		difficulty = difficulty2;
		level = level2;
		sound = new SoundManager(gameActivity);
		context = activity.getBaseContext();
		soundEnabled = SettingsPrefs.isSoundEnabled(context);
		vibrateEnabled = SettingsPrefs.isMusicEnabled(context);
		lastTick = getFrames();
		planes.add(new BackgroundSprite(resources2, this)); 
		planes.add(new Line(resources2, this, -400));
		planes.add(new Line2(resources2, this, 1010));
		clouds.add(new FallingNut(resources2, this));
		player = new PlayerBird(resources2, this);
		sun = new Tree(resources2, this);
		hud = new HudRenderer(resources2, this);
	}
	private void playSound(SoundEffects.SoundEffect effect) {
	    if (this.soundEnabled)
	      this.sound.playEffect(effect);
	  }
	// True when the rectangles overlap and the overlap covers at least minRatio of the second rectangle's area.
	private static boolean collides(Rect first, Rect second, double minRatio) {
		boolean collision = false; 
		Point point1 = new Point(first.left, first.top);
		Point point2 = new Point(first.right, first.bottom);
		Point point3 = new Point(second.left, second.top);
		Point point4 = new Point(second.right, second.bottom);
		int left1 = point1.x;
		int top1 = point1.y;
		int width1 = point2.x - point1.x;
		int height1 = point2.y - point1.y;
		int left2 = point3.x;
		int top2 = point3.y;
		int width2 = point4.x - point3.x;
		int height2 = point4.y - point3.y;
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
		if ((maxLeft >= minLeft) && (maxLeft <= minLeft + leftWidth - 1) && (maxTop >= minTop) && (maxTop <= minTop + topHeight - 1)
				&& ((double) (topHeight - maxTop + minTop) * (leftWidth - maxLeft + minLeft) / (width2 * height2) >= minRatio))
			collision = true;
		return collision;
	}
	public final void onTouchDown(float x, float y, int pointer) {
		  if (x >= 320.0D) {
	    if ((!this.gameOver) && (!this.pressed)) {
	      this.pointerId = pointer;
	      this.active = false;
	      this.pressed = true;
	      if (this.pressCount == 0) {
	        this.startTime = System.currentTimeMillis();
	        this.pressTime = System.currentTimeMillis();
	        for (int j = 0; j < 3; j++) {
	          this.rockEffects.add(new Leaf(this.resources2, this));
	        }
	        playSound(SoundEffects.SoundEffect.Rustle);
	      }
	      this.pressCount = (1 + this.pressCount);
	      if (this.soundEnabled)
	        this.sound.playAmbient();

	    }
	  }
	  if ((x <= 160.0D) && (y <= 96.0D) &&
	    (!this.gameOver) && (!this.pressed)) {
	    this.pauseRequested = true;
	    this.sound.playEffect(SoundEffects.SoundEffect.Click);
	    this.handler.sendMessage(this.handler.obtainMessage(R.id.msg_show_game_pause));
	  }

	  if ((x < 320.0D) && (y >= 144.0D) &&
	    (!this.gameOver) && (!this.pressed)) {
	    if ((this.nutNum >= 3) && (this.pressCount > 0) && (this.rockArmed)) {
	      this.rockArmed = false;
	      this.nutNum -= 3;
	      playSound(SoundEffects.SoundEffect.Rock);
	      // Spending three nuts pulls both lines halfway toward the screen edges.
	      for (int i = 0; i < this.planes.size(); i++) {
	        if (((Sprite)this.planes.get(i)).getClass().getName().endsWith("Line2")) { 
	          Sprite line = (Sprite)this.planes.get(i);
	          int score = ((Sprite)this.planes.get(i)).getScore();
	          line.setState(score + (480 - ((Sprite)this.planes.get(i)).getScore()) / 2);
	        } else if (((Sprite)this.planes.get(i)).getClass().getName().endsWith("Line")) {
	          Sprite line = (Sprite)this.planes.get(i);
	          int score = ((Sprite)this.planes.get(i)).getScore();
	          line.setState(score - (632 + ((Sprite)this.planes.get(i)).getScore()) / 2);
	        }
	      }
	      return;
	    }
	  }
	  else if (!this.rockArmed)
	    this.rockArmed = true;
	}
	public final void onTouchUp(float x, int pointer) {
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
		  this.elapsedTime2 = elapsed;
	 }

	@Override
	public final void draw(Canvas canvas) {
		for (int i = 0; i < this.planes.size(); i++)
			((Sprite) this.planes.get(i)).draw(canvas);
		for (int i = 0; i < this.clouds.size(); i++)
			((Sprite) this.clouds.get(i)).draw(canvas);
		if (this.gameOver) {
			if (System.currentTimeMillis() - this.gameOverTime >= 1200L) {
				if (this.gameOverPending) {
					this.handler.sendMessageDelayed(this.handler
							.obtainMessage(R.id.msg_game_over), 0L);
					this.gameOverPending = false;
				}
				this.ending.draw(canvas);
			}
			for (int i = 0; i < this.hitEffects.size(); i++)
				((Sprite) this.hitEffects.get(i)).draw(canvas);
		}
		for (int i = 0; i < this.burstEffects.size(); i++)
			((Sprite) this.burstEffects.get(i)).draw(canvas);
		for (int i = 0; i < this.rockEffects.size(); i++)
			((Sprite) this.rockEffects.get(i)).draw(canvas);
		this.sun.draw(canvas);
		this.player.draw(canvas);
		if ((!this.gameOver)) {
			this.hud.draw(canvas);
			return;
		}
		if (System.currentTimeMillis() - this.gameOverTime <= 1200L)
			this.hud.draw(canvas);
	}
	public final void setActive(boolean active) {
		   this.active = active;
	  }
	@Override
	public final boolean isSizeSupported(int width, int height) {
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
		boolean bool = false; 
		this.startTime = getFrames();
		this.frameTime = (this.startTime - this.lastTick);
		this.lastTick = getFrames();
		bool = super.tick();
		this.currentTime = System.currentTimeMillis();
		this.elapsedTime2 = (this.currentTime - this.pressTime);
		if (bool && (this.pressCount > 0)) {
			for (int i = 0; i < this.planes.size(); i++) {
				((Sprite) this.planes.get(i)).reset();
				if (((Sprite) this.planes.get(i)).getState() == 1)
					this.planes.remove(i--);
			}
			for (int i3 = 0; i3 < this.clouds.size(); i3++) {
				((Sprite) this.clouds.get(i3)).reset();
				if (((Sprite) this.clouds.get(i3)).getState() == 1)
					this.clouds.remove(i3--);
			}

			for (int i6 = 0; i6 < this.hitEffects.size(); i6++) {
				((Sprite) this.hitEffects.get(i6)).reset();
				if (((Sprite) this.hitEffects.get(i6)).getState() == 1)
					this.hitEffects.remove(i6--);
			}
			for (int i9 = 0; i9 < this.burstEffects.size(); i9++) {
				((Sprite) this.burstEffects.get(i9)).reset();
				if (((Sprite) this.burstEffects.get(i9)).getState() == 1)
					this.burstEffects.remove(i9--);
			}
			for (int i10 = 0; i10 < this.rockEffects.size(); i10++) {
				((Sprite) this.rockEffects.get(i10)).reset();
				if (((Sprite) this.rockEffects.get(i10)).getState() == 1)
					this.rockEffects.remove(i10--);
			}

			// Spawn interval in seconds shrinks as the run goes on, plus up to one second of jitter.
			float sinceSpawn = this.bonusTime + this.elapsedTime2 - this.lastSpawnTime;
			float jitter = new Random().nextInt(2);
			int step = (int) (this.elapsedTime2 / 100L / 1500L);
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
				int topGap = (int) ((Math.random() * 0.4D + 0.5D) * 632.0D);
				int bottomReach = (int) ((Math.random() * 0.6D + 0.2D) * 632.0D);
				int bottomPos = (new Random().nextInt(3) + 10) * 100;
				this.planes.add(new Line(this.resources2, this, -topGap));
				if ((bottomPos - 800 > 250 || bottomReach >= -topGap + 632)
						&& bottomReach >= -topGap + 400 && bottomPos - 800 > 200) {
					this.planes.add(new Line2(this.resources2, this, bottomPos));
				}
				this.lastSpawnTime = (this.bonusTime + this.elapsedTime2);
			}

			if ((this.bonusTime + this.elapsedTime2 - this.lastPlaneTime >= 1000 * (20 + new Random()
					.nextInt(30))) && (!this.gameOver)) {
				this.planes.add(new Plane(this.resources2, this));
				this.lastPlaneTime = (this.bonusTime + this.elapsedTime2);
				playSound(SoundEffects.SoundEffect.Plane);
			}
			if ((this.bonusTime + this.elapsedTime2 - this.lastCloudTime >= 1000 * (10 + new Random()
					.nextInt(20)))
					&& (!this.gameOver)) {
				this.clouds.add(new FallingNut(this.resources2, this)); 
				this.lastCloudTime = (this.bonusTime + this.elapsedTime2);
			}
			for (int i18 = 0; i18 < this.planes.size(); i18++) {
				if (collides(this.player.getBounds(),
						((Sprite) this.planes.get(i18)).getBounds(), 0.022D)) {
					if (this.hitCount == 0)
						playSound(SoundEffects.SoundEffect.Hit);
					this.hitCount = (1 + this.hitCount);
					this.hitFlag = true;
					this.sound.pauseMusic();
				}
				// Nuts covered by an obstacle are dropped.
				for (int i20 = 0; i20 < this.clouds.size(); i20++) {
					if (collides(((Sprite) this.clouds.get(i20)).getBounds(),
							((Sprite) this.planes.get(i18)).getBounds(), 0.0D)) {
						this.clouds.remove(i20--);
					}
				}
			}
			for (int i22 = 0; i22 < this.clouds.size(); i22++) {
				if (collides(this.player.getBounds(),
						((Sprite) this.clouds.get(i22)).getBounds(), 0.02D)
						&& !((Sprite) this.clouds.get(i22)).isAlive() && !this.gameOver) {
					((Sprite) this.clouds.get(i22)).jump();
					playSound(SoundEffects.SoundEffect.Bite);
					this.nutNum = (1 + this.nutNum);
					this.clouds.remove(i22--);
				}
			}
			if ((this.player.getState() == 1) || (this.hitFlag)) {
				if (this.hitCount == 0) {
					playSound(SoundEffects.SoundEffect.Hit);
				}
				this.hitCount = (1 + this.hitCount);
				this.gameOver = true;
			}
	                        if (this.player.isOffScreen()) {
	                          if (!this.wasAirborne) {
	                            this.wasAirborne = true;
	                            this.burstPending = true;
	                          }
	                        } else if (this.wasAirborne)
	                          this.wasAirborne = false;
	                        if ((this.gameOver) && (this.featherSpawnPending)) {
	                          this.featherSpawnPending = false;
	                          int featherIndex = 0;
	                          while (featherIndex < 30)
	                          {
	                            int featherX = (int)(Math.random() * this.spread + 100.0D);
	                            int featherY = (int)(this.player.y + Math.random() * this.spread);

	                            this.hitEffects.add(new FeatherSprite(this.resources2, this, featherX, featherY));
	                            featherIndex++;
	                          }
	                        }
	                        if (this.burstPending) {
	                          if (!this.gameOver) {
	                            playSound(SoundEffects.SoundEffect.NearScreen);
	                          }
	                          int burstIndex = 0;
	                          while (burstIndex < 10) {
	                            int burstX = (int)(Math.random() * this.spread + 100.0D);
	                            int burstY = (int)(this.player.y + Math.random() * this.spread);

	                            this.burstEffects.add(new FeatherSprite(this.resources2, this, burstX, burstY));
	                            burstIndex++;
	                          }
	                          this.burstPending = false;
	                        }
	                        if ((this.gameOver) && (this.needsSave)) {
	                          this.gameOverTime = System.currentTimeMillis();
	                          this.sound.pauseMusic();
	                          SharedPreferences.Editor editor = GamePrefs.prefs.edit();
	                          editor.putInt("nutNum", this.nutNum);
	                          editor.commit();
	                          long best = GamePrefs.getBestScore(this.difficulty);
	                          if (this.bestScore > best) {
	                            SharedPreferences.Editor scoreEditor = GamePrefs.prefs.edit();
	                            switch (this.difficulty) {
	                            case 1:
	                              scoreEditor.putLong("bestVeryEasyScore", this.bestScore);
	                              break;
	                            case 2:
	                              scoreEditor.putLong("bestEasyScore", this.bestScore);
	                              break;
	                            case 3:
	                              scoreEditor.putLong("bestMediumScore", this.bestScore);
	                              break;
	                            case 4:
	                              scoreEditor.putLong("bestHardScore", this.bestScore);
	                              break;
	                            default:
	                              break;
	                            }
	                            scoreEditor.commit();
	                          }
	                          this.scoreText = String.valueOf(GamePrefs.getBestScore(this.difficulty));
	                          this.ending = new GameOverScreen(this.resources2, this);
	                          this.ending.reset();
	                          this.needsSave = false;
	                        }
	                        this.player.reset();
	                        this.sun.reset();
	                        this.hud.reset();
	                        return bool;
	                      }
	                      return bool;}

	@Override
	public final synchronized void reset() {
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
		 return this.elapsedTime2;
	  }
	public final int getDifficulty() {
		 return this.difficulty;
	  }
	public final int getLevel() {
		 return this.level;
	  } 
	public final long getBestScore() {
		 return this.bestScore;
	  }
		 

	 public final void startSound()
	 {
	    if (this.vibrateEnabled)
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

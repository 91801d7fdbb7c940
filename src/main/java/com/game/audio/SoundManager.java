/*
 * Loads each effect into one SoundPool at construction and stores the returned pool id on its enum
 * constant, and playEffect plays by that id. Two looping MediaPlayers, the soundtrack and an
 * ambient track, are built from the application context. They are only ever started or paused, and
 * each start or pause first checks isPlaying.
 */
package com.game.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.IxraRex.game.linebirds.R;

public final class SoundManager implements SoundEffects {

	protected SoundPool soundPool;
	private MediaPlayer musicPlayer;
	private MediaPlayer ambientPlayer;
	private float volume;

	public SoundManager(Context context) {
		// Up to five effects can sound at once, routed through the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);

		// The ids live on the shared enum constants, so a later SoundManager overwrites them for
		// every caller.
		SoundEffect.Plane.setSoundId(soundPool.load(context, R.raw.plane, 1));
		SoundEffect.Hit.setSoundId(soundPool.load(context, R.raw.hit, 1));
		SoundEffect.Fly.setSoundId(soundPool.load(context, R.raw.fly, 1));
		SoundEffect.Click.setSoundId(soundPool.load(context, R.raw.click, 1));
		SoundEffect.Bite.setSoundId(soundPool.load(context, R.raw.bite, 1));
		SoundEffect.Rustle.setSoundId(soundPool.load(context, R.raw.rustle, 1));
		SoundEffect.Rock.setSoundId(soundPool.load(context, R.raw.rock, 1));
		SoundEffect.NearScreen.setSoundId(soundPool.load(context, R.raw.nearscreen, 1));

		volume = 1f;

		// create and assign background music
		context = context.getApplicationContext();
		musicPlayer = MediaPlayer.create(context, R.raw.soundtrack);
		musicPlayer.setLooping(true);
		musicPlayer.setVolume(volume, volume);

		// The ambient loop reuses the fly effect's resource, played quieter at 0.7 on both
		// channels.
		ambientPlayer = MediaPlayer.create(context, R.raw.fly);
		ambientPlayer.setVolume(0.7f, 0.7f);
		ambientPlayer.setLooping(true);
	
	}

	public final void playMusic() {
		try {
			if (! musicPlayer.isPlaying()) {
				musicPlayer.start();
			}
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
	}

	public final void playEffect(SoundEffect aSound) {
		// Plays once (loop 0) at normal rate with priority 1, both channels at the stored volume
		// of 1.
		soundPool.play(aSound.getSoundId(), volume, volume, 1, 0, 1.0f);
	}

	public final void pauseMusic() {
		if (musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
	}

	public final void playAmbient() {
		try {
			if (! ambientPlayer.isPlaying()) {
				ambientPlayer.start();
			}
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
	}

	public final void pauseAmbient() {
		if (ambientPlayer.isPlaying()) {
			ambientPlayer.pause();
		}
	}
	

}

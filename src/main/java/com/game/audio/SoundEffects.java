/*
 * Names the game's sound effects; each constant carries a mutable sound id that stays 0 until
 * something assigns it.
 */
package com.game.audio;

public interface SoundEffects {
	public static enum SoundEffect {
		Hit,
		Click,
		Plane,
		Fly,
		Bite,
		Rustle,
		Rock,
		NearScreen;
		
		private int soundId;

		public final int getSoundId() {
			return soundId;
		}

		public final void setSoundId(int soundId) {

			this.soundId = soundId;
		}
	}
}

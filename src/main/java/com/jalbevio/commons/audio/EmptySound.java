/*
 * A do-nothing LibGDX Sound that SoundTrack wraps as its EMPTY track, which AudioManager.getSound
 * returns when a sound file is not loaded, so callers can play, loop or stop it with no effect.
 */
package com.jalbevio.commons.audio;

import com.badlogic.gdx.audio.Sound;

/**
 * Identity object for sound data.
 */
final class EmptySound implements Sound {

	/**
	 * Does nothing, so EMPTY tracks need no null checks; play and loop always return id 0.
	 */
	@Override
	public void dispose() {
	}

	public long loop() {
		return 0;
	}

	@Override
	public long loop(float volume) {
		// SoundTrack.playOnly and setLooping call this overload and discard the returned id.
		return 0;
	}

	public long loop(float volume, float pitch, float pan) {
		return 0;
	}

	@Override
	public void pause() {
	}

	public void pause(long soundId) {
	}

	public long play() {
		return 0;
	}

	@Override
	public long play(float volume) {
		// SoundTrack.playOnly calls this overload for non-looping sounds.
		return 0;
	}

	public long play(float volume, float pitch, float pan) {
		return 0;
	}

	@Override
	public void resume() {
	}

	public void resume(long soundId) {
	}

	public void setLooping(long soundId, boolean looping) {
	}

	public void setPan(long soundId, float pan, float volume) {
	}

	public void setPitch(long soundId, float pitch) {
	}

	public void setVolume(long soundId, float volume) {
	}

	@Override
	public void stop() {
	}

	public void stop(long soundId) {
	}

}

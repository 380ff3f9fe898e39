/*
 * Music implementation whose every method does nothing, reporting position 0, volume 1, not
 * looping and not playing; MusicTrack uses it as the data of its EMPTY track.
 */
package com.jalbevio.commons.audio;

import com.badlogic.gdx.audio.Music;

/**
 * Identity object for music data.
 */
final class EmptyMusic implements Music {

	@Override
	public void dispose() {
	}

	public float getPosition() {
		return 0;
	}

	@Override
	public float getVolume() {
		return 1;
	}

	@Override
	public boolean isLooping() {
		return false;
	}

	/**
	 * Always false, so a playOnly call on the empty track reaches play(), which is a no-op.
	 */
	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void play() {
	}

	@Override
	public void setLooping(boolean isLooping) {
	}

	@Override
	public void setOnCompletionListener(Music.OnCompletionListener listener) {
	}

	public void setPan(float pan, float volume) {
	}

	public void setPosition(float position) {
	}

	@Override
	public void setVolume(float volume) {
	}

	@Override
	public void stop() {
	}

}

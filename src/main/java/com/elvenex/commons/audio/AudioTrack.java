package com.elvenex.commons.audio;

/**
 * Interface with conventions to manage audio tracks of any kind.
 */
public interface AudioTrack {

	/** Key of the click sound. Useful to encapsulate key value. */
	AudioTrack DEFAULT_CLICK_AUDIO_TRACK = new ClickAudioTrack();

	/**
	 * Access the key.
	 * 
	 * @return Key.
	 */
	String getKey();

	/**
	 * Access the track volume.
	 * 
	 * @return Volume.
	 */
	float getVolume();

}

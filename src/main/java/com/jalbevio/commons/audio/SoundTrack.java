package com.jalbevio.commons.audio;

import com.badlogic.gdx.audio.Sound;
import com.jalbevio.commons.graphics.Assets;

/**
 * Wrapper of the LibGDX Sound class.
 */
public final class SoundTrack {

	/** Empty sound data for special cases. */
	private static final Sound EMPTY_DATA = new EmptySound();
	/** Empty SoundTrack instance. */
	protected static final SoundTrack EMPTY = new SoundTrack();

	/** Actual sound resource. */
	private final Sound data;
	/** Volume of the sound resource. */
	private float volume;
	/** Delay before playing the sound resource. */
	private float playDelay;
	/** Reports if this sound is looping or not. */
	private boolean isLooping;
	/** Reports if this sound is playing or not. */
	private boolean isPlaying;
	/** Reports if this sound is paused or not. */
	private boolean isPaused;

	/**
	 * Default constructor that creates an empty sound track.
	 */
	private SoundTrack() {
		// Empty track: every call goes to EmptySound and produces no sound.
		this.volume = 1;
		this.playDelay = -1;
		this.data = EMPTY_DATA;
	}

	/**
	 * Constructor from file.
	 * 
	 * @param file
	 *            File with the sound data.
	 */
	protected SoundTrack(String file) {
		this.volume = 1f;
		this.playDelay = -1f;
		// The file must already be loaded in Assets; AudioManager checks isLoaded before
		// constructing.
		this.data = Assets.getInstance().get(file, Sound.class);
		setVolume(1f);
	}

	/**
	 * Reports if the given sound file has been loaded to the {@link Assets} instance.
	 * 
	 * @param file
	 *            File to check.
	 * @return True if loaded, false otherwise.
	 */
	protected static boolean isLoaded(String file) {
		return Assets.getInstance().isLoaded(file);
	}

	/**
	 * Access the volume value.
	 * 
	 * @return Volume value.
	 */
	public float getVolume() {
		return this.volume;
	}

	/**
	 * Reports if the sound track is set to loop.
	 * 
	 * @return True if looping, false otherwise.
	 */
	public boolean isLooping() {
		return this.isLooping;
	}

	/**
	 * Reports if the sound track is playing.
	 * 
	 * @return True if playing, false otherwise.
	 */
	public boolean isPlaying() {
		return this.isPlaying;
	}

	/**
	 * Pauses the sound track and sets the playing flag as false.
	 */
	public void pause() {
		this.isPlaying = false;
		this.isPaused = true;
		pauseOnly();
	}

	/**
	 * Pauses the sound track without affecting the playing state flag.
	 */
	protected void pauseOnly() {
		this.data.pause();
	}

	/**
	 * Plays the sound track with the volume already set. If it's paused, it will resume instead.
	 */
	public void play() {
		this.isPlaying = true;
        // The playing flag is set first; with sound off or interrupted, nothing starts.
        if (AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted()) {
			// A paused sound resumes instead of starting a new instance.
			if (this.isPaused) {
				this.isPaused = false;
				this.data.resume();
			}
			else
				playOnly();
		}
	}

	/**
	 * Plays the sound track with the given volume.
	 * 
	 * @param volume
	 *            Volume value.
	 */
	public void play(float volume) {
		this.volume = volume;
		play();
	}

	/**
	 * Plays the sound track with the given properties.
	 * 
	 * @param volume
	 *            Volume value.
	 * @param isLooping
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void play(float volume, boolean isLooping) {
		this.volume = volume;
		this.isLooping = isLooping;
		play();
	}

	/**
	 * Plays the sound track with the volume already set.
	 * 
	 * @param isLooping
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void play(boolean isLooping) {
		this.isLooping = isLooping;
		play();
	}

	/**
	 * Plays the sound track with the volume already set and after the given delay.
	 * 
	 * @param delay
	 *            Delay in seconds.
	 */
	public void playDelayed(float delay) {
		// A negative delay is skipped by update(), so nothing plays; zero plays on the next
		// update.
		this.playDelay = delay;
	}

	/**
	 * Plays the sound track with the given volume after the given delay.
	 * 
	 * @param volume
	 *            Volume value.
	 * @param delay
	 *            Delay in seconds.
	 */
	public void playDelayed(float delay, float volume) {
		this.volume = volume;
		this.playDelay = delay;
	}

	/**
	 * Plays the sound track with the given properties after the given delay.
	 * 
	 * @param delay
	 *            Delay in seconds.
	 * @param volume
	 *            Volume value.
	 * @param isLooping
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void playDelayed(float delay, float volume, boolean isLooping) {
		this.volume = volume;
		this.isLooping = isLooping;
		this.playDelay = delay;
	}

	/**
	 * Plays the sound track with the volume already set and after the given delay.
	 * 
	 * @param delay
	 *            Delay in seconds.
	 * @param isLooping
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void playDelayed(float delay, boolean isLooping) {
		this.isLooping = isLooping;
		this.playDelay = delay;
	}

	/**
	 * Calls the corresponding playing method in the sound instance.
	 */
	protected void playOnly() {
		try {
			// Uses the stored volume. LibGDX Sound starts a new instance on each play or loop
			// call, so repeated plays overlap.
			if (this.isLooping)
				this.data.loop(this.volume);
			else
				this.data.play(this.volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the looping state of this sound track, starting a loop if loop is turned on while it is playing with sound on.
	 * 
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void setLooping(boolean loop) {
		if (loop && !this.isLooping && this.isPlaying && AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted())
			this.data.loop(this.volume);
		this.isLooping = loop;
	}

	/**
	 * Sets the volume used for the next plays of the sound asset.
	 * 
	 * @param volume
	 *            Volume value to set.
	 */
	public void setVolume(float volume) {
		// Affects only later plays; instances already sounding keep their volume.
		this.volume = volume;
	}

	/**
	 * Stops the sound track and sets the playing flag as false.
	 */
	public void stop() {
		this.isPlaying = false;
		// Clearing isPaused makes the next play() start fresh rather than resume.
		this.isPaused = false;
		this.data.stop();
	}

	/**
	 * Updates this sound track.
	 * 
	 * @param delta
	 *            Number of seconds that have passed since the last render.
	 */
	public void update(float delta) {
		// Same countdown as MusicTrack. A delay of 0.5 with delta 0.2 starts on the third update.
		if (this.playDelay >= 0) {
			// Remove play delay and check to play
			this.playDelay -= delta;
			if (this.playDelay <= 0) {
				this.playDelay = -1;
				play();
			}
		}
	}

}

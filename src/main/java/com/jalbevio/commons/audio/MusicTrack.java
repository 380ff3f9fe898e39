package com.jalbevio.commons.audio;

import com.badlogic.gdx.audio.Music;
import com.jalbevio.commons.graphics.Assets;

/**
 * Contains audio data to play a music resource. This class is a wrapper of the LibGDX Music class.
 */
public final class MusicTrack {
	
	/** Default fade value in seconds. */
	private static final float DEFAULT_FADE_DURATION = 2;

	/** Empty music data for special cases. */
	private static final Music EMPTY_DATA = new EmptyMusic();
	/** Empty MusicTrack instance. */
	protected static final MusicTrack EMPTY = new MusicTrack();

	/** Actual music resource. */
	private final Music data;
	/** Volume of the music resource. */
	private float volume;
	/** Delay before playing the music resource. */
	private float playDelay;
	/** Total time of the music resource to fade in or out. If negative or zero, then no fading will occur. */
	private float fadeDuration;
	/** Flag that indicates if the music resource must fade out or in. <code>true</code> for out, <code>false</code> for in. */
	private boolean fadeOut;
	/** Flag that indicates if the music resource will be stopped after a fade out. */
	private boolean fadeStop;
	/** Flag that indicates if the music resource is playing. Useful for reporting play states. */
	private boolean isPlaying;


	/**
	 * Default constructor that creates an empty music track.
	 */
	private MusicTrack() {
		// Empty track: every call goes to EmptyMusic and produces no sound.
		this.volume = 1f;
		// -1 marks no pending delayed play; update() counts down only values of zero or more.
		this.playDelay = -1f;
		this.data = EMPTY_DATA;
	}

	/**
	 * Constructor from file.
	 * 
	 * @param file
	 *            File with the music data.
	 */
	protected MusicTrack(String file) {
		this.volume = 1f;
		this.playDelay = -1f;
		// The file must already be loaded in Assets; AudioManager checks isLoaded before
		// constructing.
		this.data = Assets.getInstance().get(file, Music.class);
		// Clear playing flag on completion
		this.data.setOnCompletionListener(new Music.OnCompletionListener() {
			@Override
			public void onCompletion(Music music) {
				// A natural end clears the flag, so resume logic and setSoundOn() do not restart a
				// finished track.
				isPlaying = false;
			}
		});
		// Pushes the initial volume of 1 to the underlying Music.
		setVolume(1f);
	}

	/**
	 * Reports if the given music file has been loaded to the {@link Assets} instance.
	 * 
	 * @param file
	 *            File to check.
	 * @return True if loaded, false otherwise.
	 */
	protected static boolean isLoaded(String file) {
		return Assets.getInstance().isLoaded(file);
	}

	/**
	 * Fades the music track into its set volume during the default fade time, starting it if it isn't playing.
	 */
	public void fadeIn() {
		fadeIn(DEFAULT_FADE_DURATION);
	}

	/**
	 * Fades the music track into its set volume during a certain time, starting it if it isn't playing.
	 * 
	 * @param fadeDuration
	 *            Fade time in seconds.
	 */
	public void fadeIn(float fadeDuration) {
		// The fade starts from the Music's current volume, not from zero, and update() raises it
		// until it reaches the stored volume.
		if (!isPlaying()) {
			// Play after being fully silent; with sound off or interrupted only the flag is set, as in play()
			this.isPlaying = true;
			if (AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted())
				playOnly();
		}
		this.fadeOut = false;
		this.fadeDuration = fadeDuration;
	}

	/**
	 * Fades the music track into silence during the default fade time.
	 */
	public void fadeOut() {
		fadeOut(DEFAULT_FADE_DURATION);
	}

	/**
	 * Fades the music track into silence during a certain time. The track is paused when it reaches zero volume.
	 * 
	 * @param fadeDuration
	 *            Fade time in seconds.
	 */
	public void fadeOut(float fadeDuration) {
		fadeOut(fadeDuration, false);
	}

	/**
	 * Fades the music track into silence during a certain time. The track is paused when it reaches zero volume, unless the given
	 * parameter forces it to stop.
	 * 
	 * @param fadeDuration
	 *            Fade time in seconds.
	 * @param fadeStop
	 *            True to stop the music track after the fade, false otherwise.
	 */
	public void fadeOut(float fadeDuration, boolean fadeStop) {
		// update() lowers the volume by delta / fadeDuration per call. From volume 0.5, a 2 second
		// fade reaches zero after 1 second.
		this.fadeOut = true;
		this.fadeDuration = fadeDuration;
		this.fadeStop = fadeStop;
	}

	/**
	 * Fades the music track into silence during the default fade time.
	 * 
	 * @param fadeStop
	 *            True to stop the music track after the fade, false otherwise.
	 */
	public void fadeOut(boolean fadeStop) {
		fadeOut(DEFAULT_FADE_DURATION, fadeStop);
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
	 * Sets this instance into an interrupted state. This involves setting the music resource in pause without affecting the
	 * playing state flag.
	 */
	protected void interrupt() {
		// Keeps isPlaying unchanged so resumeFromInterruption() can restart the track.
		pauseOnly();
	}

	/**
	 * Reports if the music track is set to loop.
	 * 
	 * @return True if looping, false otherwise.
	 */
	public boolean isLooping() {
		return this.data.isLooping();
	}

	/**
	 * Reports if the music track is playing.
	 * 
	 * @return True if playing, false otherwise.
	 */
	public boolean isPlaying() {
		return this.isPlaying;
	}

	/**
	 * Pauses the music track and sets the playing flag as false.
	 */
	public void pause() {
		this.isPlaying = false;
		pauseOnly();
	}

	/**
	 * Pauses the music track without affecting the playing state flag.
	 */
	protected void pauseOnly() {
		this.data.pause();
	}
	
	/**
	 * Plays the music track with the volume already set. If the track is already flagged as playing, it is not started again.
	 */
	public void play() {
		boolean wasPlaying = this.isPlaying;
		// The flag is set even when sound is off or interrupted, so setSoundOn() or
		// resumeFromInterruption() can start the track later.
		this.isPlaying = true;
		// Cancels any running fade and restores the full stored volume.
		this.fadeDuration = 0;
		this.data.setVolume(this.volume);
        if (!wasPlaying && AudioManager.getInstance().isSoundOn() && !AudioManager.getInstance().isInterrupted()) {
			playOnly();
		}
	}
	
	/**
	 * Plays the music track with the given volume.
	 * 
	 * @param volume
	 *            Volume value.
	 */
	public void play(float volume) {
		this.volume = volume;
		play();
	}
	
	/**
	 * Plays the music track with the given properties.
	 * 
	 * @param volume
	 *            Volume value.
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void play(float volume, boolean loop) {
		this.volume = volume;
		this.data.setLooping(loop);
		play();
	}
	
	/**
	 * Plays the music track with the volume already set.
	 * 
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void play(boolean loop) {
		this.data.setLooping(loop);
		play();
	}

	/**
	 * Plays the music track with the given volume after the given delay.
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
	 * Plays the music track with the given properties.
	 * 
	 * @param volume
	 *            Volume value.
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 * @param delay
	 *            Delay in seconds.
	 */
	public void playDelayed(float delay, float volume, boolean loop) {
		this.volume = volume;
		this.data.setVolume(volume);
		this.data.setLooping(loop);
		this.playDelay = delay;
	}

	/**
	 * Plays the music track with the volume already set.
	 * 
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 * @param delay
	 *            Delay in seconds.
	 */
	public void playDelayed(float delay, boolean loop) {
		this.data.setLooping(loop);
		this.playDelay = delay;
	}
	
	/**
	 * Calls the corresponding playing method in the music instance.
	 */
	protected void playOnly() {
		// The guard avoids restarting Music that already plays; backend exceptions are printed and
		// swallowed.
		if (!this.data.isPlaying())
			try {
				this.data.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Resumes the playing of this music track from a compulsory pause.
	 */
	protected void resumeFromInterruption() {
		if (this.isPlaying)
			playOnly();
	}

	/**
	 * Sets the looping state of this music track.
	 * 
	 * @param loop
	 *            <code>true</code> to set loop on, <code>false</code> otherwise.
	 */
	public void setLooping(boolean loop) {
		this.data.setLooping(loop);
	}

	/**
	 * Sets the volume of the music asset.
	 * 
	 * @param volume
	 *            Volume value to set.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		this.data.setVolume(volume);
	}

	/**
	 * Stops the music track and sets the playing flag as false.
	 */
	public void stop() {
		this.isPlaying = false;
		this.data.stop();
	}

	/**
	 * Updates this music track.
	 * 
	 * @param delta
	 *            Number of seconds that have passed since the last render.
	 */
	protected void update(float delta) {
		// Example: a delay of 1.0 with delta 0.25 starts playing on the fourth update.
		if (this.playDelay >= 0) {
			// Remove play delay and check to play
			this.playDelay -= delta;
			if (this.playDelay <= 0) {
				this.playDelay = -1;
				play();
			}
		}
		// Linear fade. With fadeDuration 2 and delta 0.5, each update moves the volume by 0.25.
		if (this.fadeDuration > 0) {
			int multiplier = this.fadeOut ? -1 : 1;
			float currentVolume = this.data.getVolume() + multiplier * (1 / this.fadeDuration * delta);
			if (this.fadeOut) {
				// Reaching zero pauses the track, or stops it when fadeStop is set; both clear the
				// playing flag.
				if (currentVolume <= 0) {
					// End of fade
					if (this.fadeStop)
						stop();
					else
						pause();
					this.fadeDuration = 0;
				}
				else
					this.data.setVolume(currentVolume);
			}
			else {
				// Clamped to the stored volume so the last step does not overshoot.
				if (currentVolume >= this.volume) {
					// End of fade
					this.data.setVolume(this.volume);
					this.fadeDuration = 0;
				}
				else
					this.data.setVolume(currentVolume);
			}
		}
	}

}

package com.elvenex.commons.audio;

import com.badlogic.gdx.utils.bb;
import com.badlogic.gdx.utils.bd;
import com.elvenex.commons.storage.StorageManager;

import java.util.Iterator;

/**
 * Manages all music and sound resources. Also provides user preference for turning sound on or off.
 */
public class AudioManager {
	
	/** File extension for placed audio assets. */
	public static final String FILE_EXTENSION = ".mp3";
	
	/**
	 * Preferences key of the user setting for sound on or off.
	 */
    private static final String PREFS_SOUND_KEY = "sound_on";

    /**
	 * Singleton instance of the AudioManager class.
	 */
	private static final AudioManager instance = new AudioManager();

	/**
	 * If an interruption is active, then its value is true and no new music or sound resources can be played until
	 * resumeFromInterruption() is called.
	 */
	private boolean interrupted;

	/**
	 * Map of all loaded music resources. These are all loaded as "file/path".
	 */
	private final bb<String, MusicTrack> musicTracks;

	/**
	 * Map of all loaded sound resources. These are all loaded as "file/path".
	 */
	private final bb<String, SoundTrack> soundTracks;

    /** User setting for sound on or off. */
    private boolean soundOn;

	/**
	 * Private constructor for the AudioManager class.
	 */
	private AudioManager() {
		this.musicTracks = new bb<String, MusicTrack>();
		this.soundTracks = new bb<String, SoundTrack>();
        // Sound defaults to on when the key was never stored. The instance is built when the class
        // loads, so StorageManager preferences must be usable before AudioManager is first
        // touched.
        this.soundOn = StorageManager.getInstance().getPreferences().getBoolean(PREFS_SOUND_KEY, true);
	}

	/**
	 * Access the singleton instance of the AudioManager class.
	 * 
	 * @return Singleton instance.
	 */
	public static AudioManager getInstance() {
		return instance;
	}

	/**
	 * Stops all music tracks.
	 */
	private void stopAllMusic() {
		// Only tracks cached through getMusic are reached; a track never fetched is not stopped
		// here.
		Iterator iterator = this.musicTracks.c().b();
		while (iterator.hasNext())
			((MusicTrack) ((bd) iterator.next()).b).stop();
	}
		
	/**
	 * Gets the given music resource.
	 * 
	 * @param music
	 *            AudioTrack referring to the music to get.
	 * @return MusicTrack asked for.
	 */
	public MusicTrack getMusic(AudioTrack music) {
		return getMusic(music.getKey());
	}
	
	/**
	 * Gets the given music resource.
	 * 
	 * @param music
	 *            AudioTrack referring to the music to get.
	 * @param prefix
	 *            Prefix to put at the start of the music track key.
	 * @return MusicTrack asked for.
	 */
	public MusicTrack getMusic(AudioTrack music, String prefix) {
		return getMusic(prefix + music.getKey());
	}

	/**
	 * Gets the given music resource.
	 * 
	 * @param music
	 *            File name or path of the music (without the extension .mp3) to get.
	 * @return MusicTrack asked for.
	 */
	public MusicTrack getMusic(String music) {
		// Lookup order is the bare name plus .mp3, then the same name under snd/. For example
		// "theme" tries "theme.mp3", then "snd/theme.mp3".
		String musicPath = music + FILE_EXTENSION;
		if (!MusicTrack.isLoaded(musicPath)) 
			// Fall back to the sound directory
			musicPath = "snd/" + music + FILE_EXTENSION;
		
		MusicTrack musicTrack;
		// Tracks are cached by resolved path, so repeated calls return the same MusicTrack with
		// its playing, fade and delay state.
		if (this.musicTracks.d(musicPath))
			musicTrack = this.musicTracks.a(musicPath);
		else {
			// Check that track has been loaded
			if (MusicTrack.isLoaded(musicPath)) {
				musicTrack = new MusicTrack(musicPath);
				this.musicTracks.a(musicPath, musicTrack);
			}
			else
				// Return empty track
				musicTrack = MusicTrack.EMPTY;
		}
		return musicTrack;
	}

	/**
	 * Gets the given sound resource.
	 * 
	 * @param sound
	 *            AudioTrack referring to the sound to get.
	 * @return SoundTrack asked for.
	 */
	public SoundTrack getSound(AudioTrack sound) {
		return getSound(sound.getKey());
	}
	
	/**
	 * Gets the given sound resource.
	 * 
	 * @param sound
	 *            AudioTrack referring to the sound to get.
	 * @param prefix
	 *            Prefix to put at the start of the sound track key.
	 * @return SoundTrack asked for.
	 */
	public SoundTrack getSound(AudioTrack sound, String prefix) {
		return getSound(prefix + sound.getKey());
	}

	/**
	 * Gets the given sound resource.
	 * 
	 * @param sound
	 *            File name or path of the sound track (without the extension .mp3) to get.
	 * @return SoundTrack asked for.
	 */
	public SoundTrack getSound(String sound) {
		// Same lookup order as getMusic: name plus .mp3 first, then under snd/.
		String soundPath = sound + FILE_EXTENSION;
		if (!SoundTrack.isLoaded(soundPath)) 
			// Fall back to the sound directory
			soundPath = "snd/" + sound + FILE_EXTENSION;
		
		// Cached by resolved path; unloaded sounds yield the shared, uncached EMPTY track.
		SoundTrack soundTrack;
		if (this.soundTracks.d(soundPath))
			soundTrack = this.soundTracks.a(soundPath);
		else {
			// Check that track has been loaded
			if (SoundTrack.isLoaded(soundPath)) {
				soundTrack = new SoundTrack(soundPath);
				this.soundTracks.a(soundPath, soundTrack);
			}
			else
				// Return empty track
				soundTrack = SoundTrack.EMPTY;
		}
		return soundTrack;
	}

	/**
	 * Sets this manager into an interrupted state. This involves stopping all sounds and pausing all music tracks.
	 */
	public void interrupt() {
		// Sounds are stopped outright, but music is only paused and keeps its playing flag, so
		// resumeFromInterruption() knows which tracks to restart.
		this.interrupted = true;
		stopAllSounds();
		Iterator iterator = this.musicTracks.c().b();
		while (iterator.hasNext()) {
			((MusicTrack) ((bd) iterator.next()).b).interrupt();
		}
	}
	
	/**
	 * Reports if this audio manager is interrupted.
	 * 
	 * @return True if interrupted, false otherwise.
	 */
	protected boolean isInterrupted() {
		return this.interrupted;
	}

    /**
     * Set from preferences at construction and changed only by setSoundOn().
     */
    public boolean isSoundOn() {
        return soundOn;
    }

    /**
	 * Plays the given sound resource with its own volume.
	 * 
	 * @param sound
	 *            AudioTrack referring to the sound to play.
	 * @return SoundTrack played.
	 */
	public SoundTrack playSound(AudioTrack sound) {
        // Plays at the volume the AudioTrack supplies, which also becomes the SoundTrack's stored
        // volume.
        SoundTrack track = getSound(sound);
        track.play(sound.getVolume());
        return track;
	}

	/**
	 * Plays the given sound resource.
	 * 
	 * @param sound
	 *            AudioTrack referring to the sound to play.
	 * @param volume
	 *            Play volume.
	 * @return SoundTrack played.
	 */
	public SoundTrack playSound(AudioTrack sound, float volume) {
        SoundTrack track = getSound(sound);
        track.play(volume);
        return track;
	}

	/**
	 * Resumes the playing of audio resources from a compulsory pause.
	 */
	public void resumeFromInterruption() {
		this.interrupted = false;
		// With sound off, music stays paused; a later setSoundOn(true) resumes the tracks still
		// flagged as playing.
		if (isSoundOn()) {
			// Resume all this manager's music tracks (if they were playing before)
			Iterator iterator = this.musicTracks.c().b();
			while (iterator.hasNext())
				((MusicTrack) ((bd) iterator.next()).b).resumeFromInterruption();
		}
	}

    /**
     * Changes the user setting for turning sound on or off.
     *
     * @param soundOn
     *            True to turn sound on, false otherwise.
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;

        // Store on preferences
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_SOUND_KEY, soundOn);
        // Flushed immediately so the setting is kept even if the app exits right after.
        StorageManager.getInstance().flush();

		// Turn music on/off
		Iterator iterator = this.musicTracks.c().b();
		while (iterator.hasNext()) {
			MusicTrack track = (MusicTrack) ((bd) iterator.next()).b;
			// The playing flag alone decides what resumes. While interrupted, flagged tracks stay
			// paused until resumeFromInterruption().
			if (soundOn && track.isPlaying()) {
				// Resume tracks flagged as playing
				if (!this.interrupted)
					track.playOnly();
			}
			else
				track.pauseOnly();
		}
    }

	/**
	 * Stops all music and sound tracks.
	 */
	public void stopAll() {
		stopAllMusic();
		stopAllSounds();
	}

	/**
	 * Stops all sound tracks.
	 */
	public void stopAllSounds() {
		Iterator iterator = this.soundTracks.c().b();
		while (iterator.hasNext()) 
			((SoundTrack) ((bd) iterator.next()).b).stop();
	}
	
	/**
	 * Updates all music and sound tracks managed by this class.
	 * 
	 * @param delta
	 *            Number of seconds that have passed since the last render.
	 */
	public void update(float delta) {
		// Delays and fades only advance here, so this must run every frame for playDelayed and
		// fadeIn or fadeOut to take effect.
		Iterator musicIterator = this.musicTracks.d();
		while (musicIterator.hasNext())
			((MusicTrack) musicIterator.next()).update(delta);
		
		Iterator soundIterator = this.soundTracks.d();
		while (soundIterator.hasNext())
			((SoundTrack) soundIterator.next()).update(delta);
	}

}

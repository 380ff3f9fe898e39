package com.jalbevio.commons.audio;

import com.badlogic.gdx.utils.ObjectMap;
import com.jalbevio.commons.storage.StorageManager;

import java.util.Iterator;

/**
 * Manages all music and sound resources. Also provides user preference for turning sound on or off.
 * Sounds and music are played by key: the file name without folder and extension, as registered
 * by the asset loaders (for example "snd/click.mp3" gives "click").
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
	 * resume() is called.
	 */
	private boolean interrupted;

	/**
	 * Map of all loaded music resources. These are all loaded as "file/path".
	 */
	private final ObjectMap<String, MusicTrack> musicTracks;

	/**
	 * Map of all loaded sound resources. These are all loaded as "file/path".
	 */
	private final ObjectMap<String, SoundTrack> soundTracks;

	/**
	 * Registered music and sound files by key.
	 */
	private final ObjectMap<String, String> musicFiles = new ObjectMap<String, String>();
	private final ObjectMap<String, String> soundFiles = new ObjectMap<String, String>();

    /** User setting for sound on or off. */
    private boolean soundOn;

	/**
	 * Private constructor for the AudioManager class.
	 */
	private AudioManager() {
		this.musicTracks = new ObjectMap<String, MusicTrack>();
		this.soundTracks = new ObjectMap<String, SoundTrack>();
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
		Iterator<ObjectMap.Entry<String, MusicTrack>> iterator = this.musicTracks.entries().iterator();
		while (iterator.hasNext())
			iterator.next().value.stop();
	}
		
	/**
	 * Gets the given music resource.
	 * 
	 * @param music
	 *            Registered key, or file name or path of the music (without the extension .mp3) to get.
	 * @return MusicTrack asked for.
	 */
	public MusicTrack getMusic(String music) {
		// Lookup order is the registered file, then the bare name plus .mp3, then the same name
		// under snd/. For example "theme" tries "theme.mp3", then "snd/theme.mp3".
		String musicPath = musicFiles.get(music, music + FILE_EXTENSION);
		if (!MusicTrack.isLoaded(musicPath)) 
			// Fall back to the sound directory
			musicPath = "snd/" + music + FILE_EXTENSION;
		
		MusicTrack musicTrack;
		// Tracks are cached by resolved path, so repeated calls return the same MusicTrack with
		// its playing, fade and delay state.
		if (this.musicTracks.containsKey(musicPath))
			musicTrack = this.musicTracks.get(musicPath);
		else {
			// Check that track has been loaded
			if (MusicTrack.isLoaded(musicPath)) {
				musicTrack = new MusicTrack(musicPath);
				this.musicTracks.put(musicPath, musicTrack);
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
	 *            Registered key, or file name or path of the sound track (without the extension .mp3) to get.
	 * @return SoundTrack asked for.
	 */
	public SoundTrack getSound(String sound) {
		// Same lookup order as getMusic: registered file, name plus .mp3, then under snd/.
		String soundPath = soundFiles.get(sound, sound + FILE_EXTENSION);
		if (!SoundTrack.isLoaded(soundPath)) 
			// Fall back to the sound directory
			soundPath = "snd/" + sound + FILE_EXTENSION;
		
		// Cached by resolved path; unloaded sounds yield the shared, uncached EMPTY track.
		SoundTrack soundTrack;
		if (this.soundTracks.containsKey(soundPath))
			soundTrack = this.soundTracks.get(soundPath);
		else {
			// Check that track has been loaded
			if (SoundTrack.isLoaded(soundPath)) {
				soundTrack = new SoundTrack(soundPath);
				this.soundTracks.put(soundPath, soundTrack);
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
	public void pause() {
		// Sounds are stopped outright, but music is only paused and keeps its playing flag, so
		// resume() knows which tracks to restart.
		this.interrupted = true;
		stopAllSounds();
		Iterator<ObjectMap.Entry<String, MusicTrack>> iterator = this.musicTracks.entries().iterator();
		while (iterator.hasNext()) {
			iterator.next().value.interrupt();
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
	 * Plays the given sound resource at full volume.
	 * 
	 * @param sound
	 *            Key of the sound to play.
	 * @return SoundTrack played.
	 */
	public SoundTrack playSound(String sound) {
        SoundTrack track = getSound(sound);
        track.play(1f);
        return track;
	}

	/**
	 * Plays the given sound resource.
	 * 
	 * @param sound
	 *            Key of the sound to play.
	 * @param volume
	 *            Play volume.
	 * @return SoundTrack played.
	 */
	public SoundTrack playSound(String sound, float volume) {
        SoundTrack track = getSound(sound);
        track.play(volume);
        return track;
	}

	/**
	 * Resumes the playing of audio resources from a compulsory pause.
	 */
	public void resume() {
		this.interrupted = false;
		// With sound off, music stays paused; a later setSoundOn(true) resumes the tracks still
		// flagged as playing.
		if (isSoundOn()) {
			// Resume all this manager's music tracks (if they were playing before)
			Iterator<ObjectMap.Entry<String, MusicTrack>> iterator = this.musicTracks.entries().iterator();
			while (iterator.hasNext())
				iterator.next().value.resumeFromInterruption();
		}
	}

	/**
	 * Registers a music file under its key (file name without folder and extension).
	 * 
	 * @param fileName
	 *            Asset file name, for example "snd/theme.mp3".
	 */
	public void registerMusic(String fileName) {
		musicFiles.put(toKey(fileName), fileName);
	}

	/**
	 * Registers a sound file under its key (file name without folder and extension).
	 * 
	 * @param fileName
	 *            Asset file name, for example "snd/click.mp3".
	 */
	public void registerSound(String fileName) {
		soundFiles.put(toKey(fileName), fileName);
	}

	private static String toKey(String fileName) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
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
		Iterator<ObjectMap.Entry<String, MusicTrack>> iterator = this.musicTracks.entries().iterator();
		while (iterator.hasNext()) {
			MusicTrack track = iterator.next().value;
			// The playing flag alone decides what resumes. While interrupted, flagged tracks stay
			// paused until resume().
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
		Iterator<ObjectMap.Entry<String, SoundTrack>> iterator = this.soundTracks.entries().iterator();
		while (iterator.hasNext()) 
			iterator.next().value.stop();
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
		Iterator<MusicTrack> musicIterator = this.musicTracks.values();
		while (musicIterator.hasNext())
			musicIterator.next().update(delta);
		
		Iterator<SoundTrack> soundIterator = this.soundTracks.values();
		while (soundIterator.hasNext())
			soundIterator.next().update(delta);
	}

}

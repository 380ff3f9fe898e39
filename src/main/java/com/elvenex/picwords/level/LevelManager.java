/*
 * Lazily created singleton that maps the level number the player sees to a stored level number
 * through a seeded shuffle, and loads per-language word lists and level pictures. reshuffleLevels
 * builds that map from the account's random seed. getOriginalLevelNr reads the map and skips
 * shuffled entries that point past the active set's level count, and every picture or data lookup
 * goes through it. Level sets and textures are cached in maps so repeated requests reuse them, and
 * textures stay cached until disposeLevelPicture releases them.
 */
package com.elvenex.picwords.level;

import com.badlogic.gdx.math.RandomXS128;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.LongMap;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.progress.PlayerProgress;

import java.util.Random;

public class LevelManager implements Localizable {

	protected static final String TAG = LevelManager.class.getName();

	public static final String EXTERNAL_STORAGE_PATH = "com.elvenex.picwords/";

	private static final int INTERNALLY_STORED_PICTURES = 800;

	private static LevelManager instance;

	private final LongMap<Texture> loadedLevelTextures = new LongMap<Texture>();

	private final ObjectMap<Language, LevelSet> loadedLevelLists = new ObjectMap<Language, LevelSet>();

	/** All shuffled levels */
	private final IntIntMap shuffledLevels = new IntIntMap();

	/** Currently loaded levels */
	private LevelSet activeLevelSet;

	/** Number of levels to add to the current level, so next new level will be shown */
	private int ignoredLevels;

	/** Level for which the ignored levels were last counted */
	private int lastCheckedIgnoredLevelsLevel;

	private LevelManager() {
		// A seed is generated only when none is stored and the account is not registered; with a
		// non-positive seed the shuffle map stays empty and levels keep their stored order.
		if (AccountData.getInstance().getRandomSeed() <= 0 && !AccountManager.getInstance().isRegistered()) {
			AccountData.getInstance().generateRandomSeed();
		}

		reshuffleLevels();
	}

	/**
	 * Maps each number in first..last inclusive to a distinct number from the same range with a
	 * Fisher-Yates shuffle; for example 11 and 100 fill keys 11 to 100.
	 */
	private void addRandomLevels(int first, int last, Random random) {
		int count = last - first + 1;
		int[] levels = new int[count];
		// fill array
		for (int i = count - 1; i >= 0; --i) {
			levels[i] = first + i;
		}
		// shuffle
		for (int i = levels.length - 1; i >= 0; --i) {
			// nextInt(i + 1) picks from 0..i, so an element may stay in place, which keeps every
			// ordering equally likely.
			int index = random.nextInt(i + 1);
			// simple swap
			int temp = levels[i];
			levels[i] = levels[index];
			levels[index] = temp;
		}
		// put onto shuffle list
		for (int i = levels.length - 1; i >= 0; --i) {
			shuffledLevels.put(first + i, levels[i]);
		}
	}

	/**
	 * Counts shuffled slots up to the current position that map to a number at or above the active
	 * set's level count, so getOriginalLevelNr can step past them.
	 */
	private void findIgnoredLevels(int currentLevel) {
		ignoredLevels = 0;
		final int levels = getActiveLevelSet().getLevelCount();

		// If no new levels, don't count anything
		if (currentLevel >= levels) {
			return;
		}

		// The bound grows with each hit, so each skipped slot extends the scan by one; if only
		// slot 3 is skipped and currentLevel is 5, slots 0 to 6 are checked.
		for (int level = 0; level <= currentLevel + ignoredLevels; ++level) {
			// Slots without a shuffle entry default to their own number.
			if (shuffledLevels.get(level, level) >= levels) {
				++ignoredLevels;
			}
		}
	}

	public static LevelManager getInstance() {
		if (instance == null) {
			instance = new LevelManager();
		}
		return instance;
	}

	/**
	 * Returns null if the file is missing or loading throws; the cache is keyed by stored level
	 * number.
	 */
	private Texture getLevelTexture(int level) {
		level = getOriginalLevelNr(level);
		FileHandle file = getPictureFileHandle(level);
		Texture texture = null;
		if (file.exists()) {
			try {
				// Has this texture been loaded already?
				texture = loadedLevelTextures.get(level, null);
				if (texture == null) {
					texture = new Texture(file);
					loadedLevelTextures.put(level, texture);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return texture;
	}

	private FileHandle getPictureFileHandle(int level) {
		FileHandle file;
		String path = String.format("pictures/%d.jpg", level);

		// Picture is included in application installer?
		if (level <= INTERNALLY_STORED_PICTURES) {
			file = Gdx.files.internal(path);
		}
		// Check for external files
		else {
			// Picture can be placed on the external storage?
			if (Gdx.files.isExternalStorageAvailable()) {
				file = Gdx.files.external(EXTERNAL_STORAGE_PATH + path);
				// And placed on the local storage, if not found on external?
				if (!file.exists()) {
					file = Gdx.files.local(EXTERNAL_STORAGE_PATH + path);
				}
			}
			// Cannot access external storage? Try local then
			else {
				file = Gdx.files.local(EXTERNAL_STORAGE_PATH + path);
			}
			if (!file.exists()) {
				file = Gdx.files.internal(path);
			}
		}
		return file;
	}

	private LevelSet loadLevelSetImpl(Language language) {
		LevelSet levels;
		// If level list has already been loaded, use it
		if (loadedLevelLists.containsKey(language)) {
			levels = loadedLevelLists.get(language);
		}
		// Otherwise load the list
		else {
			levels = new LevelSet(language);
			levels.read();
			// The set is cached even when read found no file or failed, leaving it empty and never
			// reread.
			loadedLevelLists.put(language, levels);
		}
		return levels;
	}

	public void disposeLevelPicture(int level) {
		// Mapped through the shuffle like getLevelTexture so the same cached texture is freed.
		level = getOriginalLevelNr(level);
		// Has this texture been loaded already?
		Texture texture = loadedLevelTextures.get(level, null);
		if (texture != null) {
			texture.dispose();
			loadedLevelTextures.remove(level);
		}
	}

	public LevelSet getActiveLevelSet() {
		if (activeLevelSet == null) {
			loadLevelSet(Localization.getInstance().getLanguage());
		}
		return activeLevelSet;
	}

	public Level getLevelData(Language language, int level) {
		level = getOriginalLevelNr(level);
		Level data = null;
		LevelSet levelSet = getLevelSet(language);
		if (levelSet != null) {
			data = levelSet.getLevel(level);
		}
		return data;
	}

	public Drawable getLevelPicture(int level) {
		Texture texture = getLevelTexture(level);
		if (texture != null) {
			// The filter is set on the shared cached texture on every call.
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			return new TextureRegionDrawable(new TextureRegion(texture));
		}
		return null;
	}

	public LevelSet getLevelSet(Language language) {
		loadLevelSetImpl(language);
		return loadedLevelLists.get(language);
	}

	/**
	 * Numbers at or past the active set's count pass through unchanged, as do all numbers for
	 * superusers.
	 */
	public int getOriginalLevelNr(int level) {
		// Superusers see the levels in their original order
		if (level < getActiveLevelSet().getLevelCount() && !Debug.isSuperUser()) {
			// The skip count is recomputed only when the requested level changes, so repeated
			// calls for one level reuse it.
			if (lastCheckedIgnoredLevelsLevel != level) {
				lastCheckedIgnoredLevelsLevel = level;
				findIgnoredLevels(level);
			}
			// With one skipped slot, level 42 returns the number shuffled into key 43.
			return shuffledLevels.get(level + ignoredLevels, level);
		} else {
			return level;
		}
	}

	public boolean isPictureAvailable(int level) {
		level = getOriginalLevelNr(level);
		FileHandle pictureFile = getPictureFileHandle(level);
		return pictureFile.exists();
	}

	public boolean isTutorial(int globalLevelNr) {
		return globalLevelNr == 0;
	}

	public void loadLevelSet(Language language) {
		activeLevelSet = loadLevelSetImpl(language);
	}

	@Override
	public void onLanguageChanged(Language newLanguage) {
		loadLevelSet(newLanguage);
		// Make sure number of ignored levels is correct
		lastCheckedIgnoredLevelsLevel = PlayerProgress.getInstance().getLevelProgress(activeLevelSet.getLanguage()).level();
		findIgnoredLevels(lastCheckedIgnoredLevelsLevel);
	}

	public void reshuffleLevels() {
		// Clearing first means a non-positive seed leaves every level mapped to itself.
		shuffledLevels.clear();
		long randomSeed = AccountData.getInstance().getRandomSeed();
		if (randomSeed <= 0) {
			return;
		}
		Random random = new RandomXS128(randomSeed);
		// put tutorial levels onto list
		for (int i = 0; i <= 10; ++i) {
			shuffledLevels.put(i, i);
		}
		// Slots 0 to 10 stay fixed, 11 to 100 are shuffled among themselves, then each hundred up
		// to 901-1000 within itself, all from one generator so a seed always gives the same order.
		addRandomLevels(1 + 10, 100, random);
		for (int i = 1; i < 10; ++i) {
			addRandomLevels(1 + 100 * i, 100 * (i + 1), random);
		}
	}
}

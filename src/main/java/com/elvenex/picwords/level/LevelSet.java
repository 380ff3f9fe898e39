/*
 * Holds one language's levels keyed by level number, filled by read from an encoded bundled file
 * named after the language code. Lookups return null for numbers not in the file.
 */
package com.elvenex.picwords.level;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.storage.Coder;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;

public class LevelSet {

	private final Language language;

	private final IntMap<Level> levels = new IntMap<Level>(700);

	public LevelSet(Language language) {
		this.language = language;
	}

	public Language getLanguage() {
		return language;
	}

	public Level getLevel(int level) {
		return levels.get(level);
	}

	public int getLevelCount() {
		return levels.size;
	}

	protected void read() {
		String path = String.format("levels/%s.levels", language.getCode());
		FileHandle file = Gdx.files.internal(path);
		String string;
		String[] lines;
		if (file.exists()) {
			string = file.readString("UTF-8");
			try {
				// If decoding throws, the map keeps its old contents; if a later line fails to
				// parse, lines stored before it remain.
				string = new Coder().decodeString(string, Coder.DEFAULT_KEY);
				lines = string.split("\\r?\\n");
				levels.clear();
				for (String line : lines) {
					Level level = Level.fromString(line);
					// A repeated level number replaces the earlier entry, so the count is of
					// distinct numbers.
					levels.put(level.getLevel(), level);
				}
			} catch (Exception e) {
				Debug.err(LevelManager.TAG, "Failed to read level list: " + language);
			}
		} else {
			Debug.err(LevelManager.TAG, "No level file found: " + file);
		}
	}
}

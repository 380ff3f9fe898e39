/*
 * Keeps the levels of one pack and language in a map keyed by level number, and stores them in a
 * file with one level per line, encoded with `Coder` and `Coder.DEFAULT_KEY`. `read` replaces the
 * map with the file's contents when the file exists, `save` writes the whole map back, and
 * `addLevel` merges single levels into it. The pack and language choose the file through
 * `LevelManager`.
 */
package com.elvenex.picwords.level;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.storage.Coder;
import com.elvenex.commons.util.Debug;

import java.util.Iterator;

/**
 * Defines a list of levels with text
 * 
 */
public class LevelList {
	private final LevelPack pack;
	private final Language language;
	/**
	 * Keys are `Level.getLevel()` values; 700 is only the starting capacity, and the map grows
	 * beyond it.
	 */
	private final IntMap<Level> levels = new IntMap<>(700);
	
	public LevelList(LevelPack pack, Language language) {
		this.pack = pack;
		this.language = language;
	}
	
	/**
	 * Without `forceReplace` the first level stored under a number wins, e.g. adding two levels
	 * numbered 5 keeps the first unless the second is added with `forceReplace` true.
	 */
	protected void addLevel(Level level, boolean forceReplace) {
		if (forceReplace || !levels.containsKey(level.getLevel())) {
			levels.put(level.getLevel(), level);
		}
	}
	
	public Language getLanguage() {
		return this.language;
	}
	
	public Level getLevel(int level) {
		return levels.get(level);
	}
	
	public LevelPack getPack() {
		return this.pack;
	}
	
	public boolean hasLevel(int level) {
		return levels.containsKey(level);
	}
	
	protected void read() {
		FileHandle fileHandle = LevelManager.getInstance().getLevelListFileHandle(this.pack, this.language, true);
		if (fileHandle.exists()) {
			String data = fileHandle.readString("UTF-8");
			
			Coder coder = new Coder();
			try {
				String[] levels = coder.decodeString(data, Coder.DEFAULT_KEY).split("\r\n");
				
				// The map is cleared only after decoding succeeds, so a decode failure leaves it
				// unchanged, while a bad line part way through leaves only the lines before it.
				// Duplicate numbers in the file keep the later line.
				this.levels.clear();
				for (String strLevel : levels) {
					Level level = Level.fromString(strLevel);
					this.levels.put(level.getLevel(), level);
				}
			} catch (Exception e) {
				Debug.log(LevelManager.TAG, "Failed to read level list");
			}
		}
	}
	
	protected void save() {
		// Separators go only between levels, so three levels give two CRLF pairs and none at the
		// end, which matches the split in `read`.
		StringBuilder data = new StringBuilder();
		int size = levels.size;
		int idx = 0;
		
		Iterator<Level> iterator = levels.values();
		while (iterator.hasNext()) {
			Level level = iterator.next();
			level.toString(data);
			
			if (idx < size - 1) {
				data.append('\r').append('\n');
			}
			
			++idx;
		}
		
		FileHandle fileHandle = LevelManager.getInstance().getLevelListFileHandle(this.pack, this.language, false);
		
		Coder coder = new Coder();
		String encoded = coder.encodeString(data.toString(), Coder.DEFAULT_KEY);
		// The false argument overwrites the file rather than appending to it.
		fileHandle.writeString(encoded, false, "UTF-8");
	}
}

package com.elvenex.picwords.level;

import com.elvenex.commons.localization.Language;

/**
 * Stored to define what level a player has reached
 * 
 */
public class LevelProgress {
	/**
	 * Level reached within the given language and pack.
	 */
	public int level;
	public Language language;
	public LevelPack pack;
}

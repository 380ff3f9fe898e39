package com.elvenex.picwords.level;

/**
 * Defines a set of levels.
 * 
 */
public enum LevelPack {
	/**
	 * Each pack has its own level list file per language.
	 */
	DEFAULT;
}

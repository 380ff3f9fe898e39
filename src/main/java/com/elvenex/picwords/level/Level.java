/*
 * Holds one level's number and its answer words, parsed from and written back to a text line of
 * the form number, colon, comma-separated words.
 */
package com.elvenex.picwords.level;

import java.util.Locale;

public class Level {

	private String[] words;

	private int level;

	public Level(int level, String... words) {
		this.level = level;
		this.words = words;
	}

	private Level() {}

	public static Level fromString(String string) {
		String[] splitted = string.split(":");
		Level level = new Level();
		// Every non-digit is dropped before parsing, so "L7" gives 7; for example "7:cat,dog"
		// yields level 7 with the words CAT and DOG.
		level.level = Integer.parseInt(splitted[0].replaceAll("[^\\d]", "").trim());
		level.words = splitted[1].toUpperCase(Locale.ENGLISH).split(",");
		return level;
	}

	public int getLevel() {
		return level;
	}

	public String getWord(int position) {
		return words[position];
	}

	public String[] getWords() {
		return words;
	}

	@Override
	public String toString() {
		return toString(new StringBuilder()).toString();
	}

	public StringBuilder toString(StringBuilder sb) {
		sb.append(level);
		sb.append(':');

		for (int i = 0; i < words.length; ++i) {
			sb.append(words[i]);
			if (i < words.length - 1) {
				sb.append(',');
			}
		}
		return sb;
	}
}

package com.elvenex.commons;

import com.elvenex.commons.localization.Language;

/**
 * Configuration values shared by all applications.
 */
public final class CommonsConfig {

	/**
	 * Application version string; stays null until some code assigns it.
	 */
	public static String appVersion;
	/** Name of the LibGDX preferences file. */
	public static String preferencesName;
	
	/** Collection with supported languages. */
	public static Language[] supportedLanguages = Language.values();
	
}

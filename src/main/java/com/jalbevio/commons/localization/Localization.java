/*
 * A process-wide singleton holding the current `Language`, the `I18NBundle` loaded for it and the
 * listeners to notify on change. The constructor runs during class initialisation and resolves the
 * language through `StorageManager` and `AppConfig`, so both must already work by then. No bundle
 * exists until `setup` supplies the base file; until then every `get` returns "". After setup,
 * each language switch rebuilds the bundle and notifies listeners on the next frame.
 */
package com.jalbevio.commons.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;

public class Localization {
	private static final String PREFS_LANGUAGE_KEY = "language";

	/**
	 * Basic Latin letters, reused by most `Language` constants as the base of their alphabets.
	 */
	public static final String STANDARD_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
					"abcdefghijklmnopqrstuvwxyz";

	// Additional standard characters beyond the alphabet
	public static final String STANDARD_LETTERS = " 1234567890\"!`?'.,;:()<>|/_@\\^$€-%+=&*™©¡¿\0";

	private static final Localization instance = new Localization();

	private Array<Localizable> localizables;

	private FileHandle baseLocFile;
	private I18NBundle bundle;
	private String countryCode;
	private Language language;

	private Localization() {
		localizables = new Array<>();

		loadLanguage();
	}

	public static Localization getInstance() {
		return instance;
	}

	/**
	 * Lowercasing with `Locale.ENGLISH` keeps the result independent of the device locale's casing
	 * rules.
	 */
	private void loadLanguage() {
		countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);

		// Passes false, so loading at startup or in setup never regenerates fonts.
		setLanguage(getLanguage(), false);
	}

	private void notifyLocalizables(Language language) {
		for (Localizable localizable : localizables) {
			localizable.onLanguageChanged(language);
		}
	}

	/**
	 * Registered only through `setup`, so screens and dialogs are not notified of changes made
	 * before that call.
	 */
	private void registerDefaultLocalizables() {
		registerLocalizable(ScreenManager.getInstance());
		registerLocalizable(DialogManager.getInstance());
	}

	/**
	 * When not set up, only the font step can run; no bundle is built and no one is notified.
	 */
	private void setLanguage(Language language, boolean regenerateFonts) {
		Objects.requireNonNull(language, "language");

		if (regenerateFonts) {
			Assets.getInstance().regenerateFonts();
		}

		if (isSetup()) {
			bundle = I18NBundle.createBundle(baseLocFile, new Locale(language.getCode()));
			// Deferred to the application thread's next loop, so listeners run after the bundle is
			// already swapped.
			Gdx.app.postRunnable(() -> notifyLocalizables(language));
		}
	}

	/**
	 * Returns "" both before setup (bundle is null) and for a missing key. A missing key is also
	 * logged to stderr.
	 */
	public String get(String key) {
		Objects.requireNonNull(key, "key");
		String localized = "";

		if (bundle != null) {
			try {
				localized = bundle.get(key);
			} catch (MissingResourceException e) {
				System.err.println("No translation for key found: " + key);
			}
		}

		return localized;
	}

	/**
	 * Same fallback as `get(key)`; `bundle.format` substitutes `args` into the translated pattern.
	 */
	public String get(String key, Object... args) {
		Objects.requireNonNull(key, "key");
		String localized = "";

		if (bundle != null) {
			try {
				localized = bundle.format(key, args);
			} catch (MissingResourceException e) {
				System.err.println("No translation for key found: " + key);
			}
		}

		return localized;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Resolved once and cached. The stored preference wins, then the default locale, then English
	 * if the check against AppConfig.getSupportedLanguages() fails.
	 */
	public Language getLanguage() {
		// Resolved once and cached; only the public `setLanguage` replaces the cached value
		// afterwards.
		if (language == null) {
			language = StorageManager.getInstance().getPreferences().get(PREFS_LANGUAGE_KEY, Language.class);

			if (language == null) {
				language = Language.fromLocale(Locale.getDefault());
			}

			// Any unsupported result becomes `EN`, even when `EN` itself is not in the supported
			// list.
			if (!ArrayUtils.contains(AppConfig.getInstance().getSupportedLanguages(), language)) {
				language = Language.EN;
			}
		}

		return language;
	}

	/**
	 * Cases with English rules, so keys resolving to "" stay "".
	 */
	public String getLowerCase(String key) {
		return get(key).toLowerCase(Locale.ENGLISH);
	}

	public String getLowerCase(String key, Object... args) {
		return get(key, args).toLowerCase(Locale.ENGLISH);
	}

	public String getUpperCase(String key) {
		return get(key).toUpperCase(Locale.ENGLISH);
	}

	public String getUpperCase(String key, Object... args) {
		return get(key, args).toUpperCase(Locale.ENGLISH);
	}

	public boolean isSetup() {
		return baseLocFile != null;
	}

	public void registerLocalizable(Localizable localizable) {
		// Duplicates are skipped via an equals check, so calling `setup` more than once does not
		// double-register the default managers.
		if (!localizables.contains(localizable, false)) {
			localizables.add(localizable);
		}
	}

	public void setLanguage(Language language) {
		// Computed before the field is overwritten; this flag decides whether fonts are
		// regenerated.
		boolean changed = this.language != language;
		this.language = language;
		// Persisted even before setup, so the choice survives a restart and is picked up by
		// `getLanguage`.
		StorageManager.getInstance().getPreferences().put(PREFS_LANGUAGE_KEY, language);
		StorageManager.getInstance().flush();

		// Before setup the choice is only stored; `setup` later builds the bundle from this cached
		// language.
		if (isSetup()) {
			setLanguage(language, changed);
		}
	}

	/**
	 * Must be called before any `get` can return a translation.
	 */
	public void setup(FileHandle baseLocFile) {
		this.baseLocFile = baseLocFile;

		registerDefaultLocalizables();
		// Re-reads the country code and builds the first bundle, notifying the listeners
		// registered just above.
		loadLanguage();
	}
}

/*
 * Defines each language the app can offer: its code, its name written in that language, the
 * letters of its alphabet and the country codes tied to it. Two static lookups turn a language
 * code or a `Locale` into a constant. `fromLanguageCode` returns null when nothing matches.
 * `fromLocale` always returns a constant, falling back to `EN`.
 */
package com.jalbevio.commons.localization;

import java.util.Locale;
import java.util.Objects;

public enum Language {
	/**
	 * `EN` uses only the basic Latin set; most other constants append their extra letters to that
	 * same set.
	 */
	EN("en", "English", Localization.STANDARD_ALPHABET, "us", "au", "ca", "nz", "uk"),
	/**
	 * The Cyrillic alphabet is built by joining upper/lower pairs, with no Latin letters included.
	 */
	BG("bg", "български език", "А" + "а" + "Б" + "б" + "В" + "в" + "Г" + "г" + "Д" + "д" + "Е" + "е" + "Ё" + "ё" + "Ж" + "ж" + "З" + "з" + "И" + "и" + "Й" + "й" + "К" + "к" + "Л" + "л" + "М" + "м" + "Н" + "н" + "О" + "о" + "П" + "п" + "Р" + "р" + "С" + "с" + "Т" + "т" + "У" + "у" + "Ф" + "ф" + "Х" + "х" + "Ц" + "ц" + "Ч" + "ч" + "Ш" + "ш" + "Щ" + "щ" + "Ъ" + "ъ" + "Ы" + "ы" + "Ь" + "ь" + "Э" + "э" + "Ю" + "ю" + "Я" + "я" + "Ѝ" + "ѝ", "bg"),
	CS("cs", "Čeština", Localization.STANDARD_ALPHABET + "ÁáČčĎďÉéĚěÍíŇňÓóŘřŠšŤťÚúŮůÝýŽž", "cz"),
	DA("da", "Dansk", Localization.STANDARD_ALPHABET + "ÆæØøÅå", "dk"),
	DE("de", "Deutsch", Localization.STANDARD_ALPHABET + "ÄäÖöÜüß", "de", "at", "ch"),
	/**
	 * Greek, Lithuanian and Russian list a full alphabet of their own instead of extending
	 * `STANDARD_ALPHABET`.
	 */
	EL("el", "Ελληνικά", "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩαβγδεζηθικλμνξοπρσςτυφχψωΆΈΉΊΪΐΌΎΫΰΏάέήίϊΐόύϋΰώ", "gr"),
	ES("es", "Español", Localization.STANDARD_ALPHABET + "ÁáÉéÍíÑñÓóÚúÜü", "es"),
	FI("fi", "Suomi", Localization.STANDARD_ALPHABET + "ÅåÄäÖöŠšŽž", "fi"),
	FR("fr", "Français", Localization.STANDARD_ALPHABET + "ÀàÂâÆæÄäÇçÉéÈèÊêËëÎîÏïÔôŒœÖöÙùÛûÜüŸÿ", "fr"),
	HU("hu", "Magyar", Localization.STANDARD_ALPHABET + "ÁáÉéÍíÓóÖöŐőÚúÜüŰű", "hu"),
	ID("id", "Bahasa Indonesia", Localization.STANDARD_ALPHABET + "Éé", "id"),
	IT("it", "Italiano", Localization.STANDARD_ALPHABET + "ÀàÈèÉéÌìÍíÎîÒòÓóÙùÚú", "it"),
	/**
	 * This Latin set lacks Q, W and X, so those letters are not part of the Lithuanian alphabet
	 * here.
	 */
	LT("lt", "Lietuvių", "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpRrSsTtUuVvYyZzĄąČčĘęĖėĮįŠšŲųŪūŽž", "lt"),
	NL("nl", "Nederlands", Localization.STANDARD_ALPHABET + "ÉéÈèËëÏïÓóÖöÜü", "nl"),
	NO("no", "Norsk", Localization.STANDARD_ALPHABET + "ÆæØøÅå", "no"),
	PL("pl", "Polski", Localization.STANDARD_ALPHABET + "ĄąĆćĘęŁłŃńÓóŚśŹźŻż", "pl"),
	PT("pt", "Português", Localization.STANDARD_ALPHABET + "ÁáÂâÃãÀàÇçÉéÊêÍíÓóÔôÕõÚúÜü", "br", "pt"),
	RO("ro", "Română", Localization.STANDARD_ALPHABET + "\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u015e\u015f\u0218\u0219\u0162\u0163\u021a\u021b", "ro"),
	RU("ru", "Русский", "АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпРрСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯя", "ru"),
	SK("sk", "Slovenčina", Localization.STANDARD_ALPHABET + "ÁáÄäČčĎďÉéÍíĹĺĽľŇňÓóÔôŔŕŠšŤťÚúÝýŽž", "sk"),
	SV("sv", "Svenska", Localization.STANDARD_ALPHABET + "ÅåÄäÖö", "se"),
	TR("tr", "Türkçe", Localization.STANDARD_ALPHABET + "ÇĞİÖŞÜçğıöşü", "tr");

	private String langCode;
	private String localizedName;
	private String alphabet;
	private String[] countryCodes;

	/**
	 * The varargs let a constant list zero or more country codes, which are stored as the given
	 * array.
	 */
	Language(String langCode, String localizedName, String alphabet, String... countryCodes) {
		this.langCode = langCode;
		this.localizedName = localizedName;
		this.alphabet = alphabet;
		this.countryCodes = countryCodes;
	}

	/**
	 * A linear, case-insensitive scan over `values()`: "DE" gives `DE` and "xx" gives null. A null
	 * code matches nothing, because `equalsIgnoreCase(null)` is false.
	 */
	public static Language fromLanguageCode(String code) {
		for (Language language : values()) {
			if (language.getCode().equalsIgnoreCase(code)) {
				return language;
			}
		}

		return null;
	}

	/**
	 * Compares only the language part of the locale. `Locale("ca", "ES")` is first remapped to
	 * "es" and yields `ES`, while `Locale("ja")` matches nothing and falls through to `EN`.
	 */
	public static Language fromLocale(Locale locale) {
		Objects.requireNonNull(locale, "locale");

		String code = locale.getLanguage();

		if (code != null) {
			if (code.equalsIgnoreCase("ca") || code.equalsIgnoreCase("eu")) {
				code = "es";
			}

			for (Language language : values()) {
				if (language.langCode.equalsIgnoreCase(code)) {
					return language;
				}
			}
		}

		return EN;
	}

	public String getAlphabet() {
		return alphabet;
	}

	public String getCode() {
		return langCode;
	}

	public String[] getCountryCodes() {
		return countryCodes;
	}

	public String getLocalizedName() {
		return localizedName;
	}
}

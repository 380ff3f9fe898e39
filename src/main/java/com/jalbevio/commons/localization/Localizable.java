/*
 * Callback for objects that must refresh after `Localization` switches language.
 */
package com.jalbevio.commons.localization;

public interface Localizable {
	void onLanguageChanged(Language language);
}

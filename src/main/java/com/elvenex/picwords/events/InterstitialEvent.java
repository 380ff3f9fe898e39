/*
 * Analytics payload for a shown interstitial, holding the current level name and language.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;

@SuppressWarnings("UnusedDeclaration")
class InterstitialEvent {
    public final String level;
    public final Language language;

    public InterstitialEvent() {
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
    }
}

/*
 * Analytics payload for a rating action, holding its source, the level and the language.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;

import org.robovm.pods.analytics.EventParameterName;

@SuppressWarnings("UnusedDeclaration")
class RateAppEvent {

    @EventParameterName("contentType")
    public final String type;
    public final String level;
    public final Language language;

    public RateAppEvent(boolean fromGame) {
        // true gives "game" and false gives "dialog"; the value is sent as contentType.
        this.type = fromGame ? "game" : "dialog";
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
    }
}

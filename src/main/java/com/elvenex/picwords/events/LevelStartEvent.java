/*
 * Analytics payload for starting a level: the level passed in as a string, the current language,
 * and the available credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.analytics.EventParameterName;

@SuppressWarnings("UnusedDeclaration")
class LevelStartEvent {

    @EventParameterName("levelName")
    public final String level;
    public final Language language;
    public final int credits;

    public LevelStartEvent(int level) {
        this.level = String.valueOf(level);
        this.language = Events.getLanguageForEvents();
        this.credits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

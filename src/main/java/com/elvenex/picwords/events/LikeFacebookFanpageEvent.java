/*
 * Analytics payload for liking the fan page, holding the current level, language and remaining
 * credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

@SuppressWarnings("UnusedDeclaration")
class LikeFacebookFanpageEvent {

    public final String level;
    public final Language language;
    public final int remainingCredits;

    public LikeFacebookFanpageEvent() {
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

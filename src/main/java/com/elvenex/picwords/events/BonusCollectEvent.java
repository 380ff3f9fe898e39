/*
 * Analytics payload for a collected bonus: the reward amount, the current level and language, and
 * the credits left after collecting.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

@SuppressWarnings("UnusedDeclaration")
class BonusCollectEvent {

    public final String level;
    public final int reward;
    public final Language language;
    public final int remainingCredits;

    public BonusCollectEvent(int reward) {
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

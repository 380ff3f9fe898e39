/*
 * Analytics payload for a watched video: the reward as a double, and the current level, language
 * and remaining credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

@SuppressWarnings("UnusedDeclaration")
class VideoEvent {
    public final double reward;
    public final String level;
    public final Language language;
    public final int remainingCredits;

    public VideoEvent(double reward) {
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

/*
 * Analytics payload for a completed offer: the ad network, the reward as a double, and the current
 * level, language and credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.ads.AdsNetwork;

@SuppressWarnings("UnusedDeclaration")
class OfferwallEvent {
    public final AdsNetwork network;
    public final double reward;
    public final String level;
    public final Language language;
    public final int remainingCredits;

    /**
     * The credits are read after the reward is known but, depending on call order, maybe before it
     * is added; the value is whatever PlayerProgress holds at this moment.
     */
    public OfferwallEvent(AdsNetwork network, double reward) {
        this.network = network;
        this.reward = reward;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

/*
 * Analytics payload for a share: the network, sent as shareMethod, plus the current level,
 * language and remaining credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.mobile.SocialNetwork;

@SuppressWarnings("UnusedDeclaration")
class ShareEvent {
    @EventParameterName("shareMethod")
    public final SocialNetwork network;
    public final String level;
    public final Language language;
    public final int remainingCredits;

    public ShareEvent(SocialNetwork network) {
        this.network = network;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

/*
 * Analytics payload for an invite: the network used, total and newly invited friend counts, and
 * the current level, language and credits.
 */
package com.elvenex.picwords.events;

import com.jalbevio.commons.localization.Language;
import com.elvenex.picwords.progress.PlayerProgress;

import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.mobile.SocialNetwork;

@SuppressWarnings("UnusedDeclaration")
public class InviteEvent {

    /**
     * The annotation gives the name inviteMethod to the network value.
     */
    @EventParameterName("inviteMethod")
    public final SocialNetwork network;
    public final int totalInvitedFriends;
    public final int newInvitedFriends;
    public final String level;
    public final Language language;
    public final int remainingCredits;

    /**
     * The friend counts are stored as passed in; only level, language and credits are read from
     * game state.
     */
    public InviteEvent(SocialNetwork network, int totalInvitedFriends, int newInvitedFriends) {
        this.network = network;
        this.totalInvitedFriends = totalInvitedFriends;
        this.newInvitedFriends = newInvitedFriends;
        this.level = Events.getLevelNameForEvents();
        this.language = Events.getLanguageForEvents();
        this.remainingCredits = PlayerProgress.getInstance().getAvailableCredits();
    }
}

/*
 * Tests that inviting friends from the shop's earn page logs in to Facebook and pays the Invite
 * reward once per friend. Setup logs out, marks the sign-up reward as paid and clears the invited
 * friends, so only invite rewards change the credits. A second invite of the same friends must log
 * an event with zero new friends and pay nothing. The player's level is set to 5 for the test and
 * restored afterwards.
 */
package com.jalbevio.commons.facebook.invite;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.social.SocialTestSupport.credits;
import static com.elvenex.picwords.social.SocialTestSupport.earnButton;
import static com.elvenex.picwords.social.SocialTestSupport.events;
import static com.elvenex.picwords.social.SocialTestSupport.menu;
import static com.elvenex.picwords.social.SocialTestSupport.openEarnPage;
import static com.elvenex.picwords.screens.game.PlayTestSupport.tapWhenReady;
import static com.elvenex.picwords.social.SocialTestSupport.setLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class InviteFriendsTest
{
    /**
     * Appending "0" gives the event for an invite that reached no new friends; the prefix also
     * fixes the totals at three friends.
     */
    private static final String INVITE = "Invite {inviteMethod=Facebook, totalInvitedFriends=3, newInvitedFriends=";

    /**
     * Stays -1 unless the test changed the level; otherwise it holds the level to restore.
     */
    private int level = -1;

    @After
    public void backToTheMenu()
    {
        // Restores the level only when the test set one.
        if (level >= 0) {
            setLevel(level);
        }
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void inviteRowLogsInAndPaysEachFriendOnce()
    {
        menu();
        level = setLevel(5);
        run(() -> {
            FacebookManager.getInstance().logout();
            // The sign-up reward is marked as paid, so logging in through the invite row adds no
            // connect reward to the credits.
            PlayerProgress.getInstance().setFacebookSignUpRewarded();
            FacebookSettings.getInstance().setInvitedFriends(new ArrayList<>());
        });
        int credits = credits();
        long invites = events("Invite {");
        long unrewarded = events(INVITE + "0");
        // Three friends each pay once; with a reward of 10 and 200 credits at the start, paid
        // would be 230.
        int paid = credits + 3 * Earnable.Invite.getReward();

        ShopDialog shop = openEarnPage();
        tap(earnButton(shop, "dialog.shop.earn.facebook.invite_friends", 0));
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == paid, 10);
        assertTrue(run(FacebookManager.getInstance()::isLoggedIn));
        assertEquals(3, (int) run(() -> FacebookSettings.getInstance().getInvitedFriends().size()));
        assertEquals(invites + 1, events("Invite {"));

        // The same friends again earn nothing.
        Actor loading = field(shop, "loading");
        // Waits for the shop to finish loading before the second tap, so the tap reaches an active
        // button.
        waitUntil(() -> !loading.isVisible(), 10);
        tapWhenReady(earnButton(shop, "dialog.shop.earn.facebook.invite_friends", 0));
        // The zero-new-friends event shows the second invite has been handled.
        waitUntil(() -> events(INVITE + "0") > unrewarded, 10);
        // Gives any late payment time to arrive before the credits are checked as unchanged.
        sleep(300);
        assertEquals(paid, credits());
    }
}

/*
 * Tests the share row of the shop's earn page and which earn rows the player's level unlocks. A
 * share while logged out logs in first, pays Earnable.Share once, logs one share event and starts
 * a wait of about sixteen hours during which the button does nothing. At level 4 the share and
 * invite rows are missing; at level 5 the share, invite and like rows are all shown. The @After
 * method restores the level saved in the level field and closes the dialog.
 */
package com.elvenex.picwords.social;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.social.SocialTestSupport.credits;
import static com.elvenex.picwords.social.SocialTestSupport.earnButton;
import static com.elvenex.picwords.social.SocialTestSupport.earnRow;
import static com.elvenex.picwords.social.SocialTestSupport.events;
import static com.elvenex.picwords.social.SocialTestSupport.menu;
import static com.elvenex.picwords.social.SocialTestSupport.openEarnPage;
import static com.elvenex.picwords.social.SocialTestSupport.setField;
import static com.elvenex.picwords.social.SocialTestSupport.setLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.billing.Earnable;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robovm.pods.mobile.SocialNetwork;

public class ShareForCoinsTest
{
    /**
     * -1 means setLevel was never called; otherwise this holds the level from before the test,
     * which teardown puts back.
     */
    private int level = -1;

    @After
    public void backToTheMenu()
    {
        if (level >= 0) {
            setLevel(level);
        }
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void facebookShareLogsInFirstPaysAndThenWaitsSixteenHours()
    {
        menu();
        level = setLevel(5);
        // A fresh IncentiveShareTimes, so no wait left over from an earlier share blocks the
        // button.
        setField(PlayerProgress.getInstance(), "shareTimes", new IncentiveShareTimes());
        run(() -> {
            // Logging out makes the tap go through login. Marking the sign-up reward as paid keeps
            // that login from adding a second reward, so the balance rises by the share reward
            // alone.
            FacebookManager.getInstance().logout();
            PlayerProgress.getInstance().setFacebookSignUpRewarded();
        });
        int credits = credits();
        // Counted before the tap, since the tracker keeps events from earlier tests.
        long shares = events("Share {shareMethod=Facebook");

        ShopDialog shop = openEarnPage();
        tap(earnButton(shop, "dialog.shop.earn.share", 0));
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() == credits + Earnable.Share.getReward(), 5);
        assertTrue(run(FacebookManager.getInstance()::isLoggedIn));
        assertEquals(shares + 1, events("Share {shareMethod=Facebook"));
        long wait = run(() -> PlayerProgress.getInstance().getShareTimes().getRemainingWaitTime(SocialNetwork.Facebook));
        // Sixteen hours is 57,600,000 ms; one minute of slack (57,540,000) covers the time between
        // the share and this read.
        assertTrue(wait > TimeUnit.HOURS.toMillis(16) - 60000);

        // Within the sixteen hours the button shares nothing and pays nothing.
        tap(earnButton(shop, "dialog.shop.earn.share", 0));
        // A fixed pause rather than waitUntil, because the expected outcome is that nothing
        // changes.
        sleep(500);
        assertEquals(credits + Earnable.Share.getReward(), credits());
        assertEquals(shares + 1, events("Share {shareMethod=Facebook"));
    }

    @Test
    public void shareInviteAndLikeRowsNeedLevelFive()
    {
        menu();
        // Level 4 is one below the gate, so both rows must be missing.
        level = setLevel(4);
        ShopDialog shop = openEarnPage();
        assertNull(earnRow(shop, "dialog.shop.earn.share"));
        assertNull(earnRow(shop, "dialog.shop.earn.facebook.invite_friends"));
        // The shop is closed so openEarnPage can open it again and rebuild its rows for the new
        // level.
        run(() -> DialogManager.getInstance().hideDialog());

        // The return value is dropped so the level field keeps the original level, not 4, for
        // teardown.
        setLevel(5);
        // The like row appears only while the page is not liked, so the flag is cleared first.
        setField(PlayerProgress.getInstance(), "facebookFanPageLiked", false);
        shop = openEarnPage();
        assertNotNull(earnRow(shop, "dialog.shop.earn.share"));
        assertNotNull(earnRow(shop, "dialog.shop.earn.facebook.invite_friends"));
        assertNotNull(earnRow(shop, "dialog.shop.earn.like_fanpage"));
    }
}

/*
 * Drives the offerwall button on the shop's earn page and checks when its coins arrive and how
 * often the "Offer Rewarded" event is counted. Both tests start from the main menu with ads on and
 * open the earn page. The After hook returns to that menu so the next test begins the same way.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.ads.AdTestSupport.credits;
import static com.elvenex.picwords.ads.AdTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;

import org.junit.After;
import org.junit.Test;

public class OfferwallTest
{
    @After
    public void backToMenu()
    {
        AdTestSupport.menuWithAdsOn();
    }

    /**
     * The wall's earnings are asked for 3.5 seconds after it closes and paid as coins.
     */
    @Test
    public void offerwallButtonPaysTheWallsRewardAfterItCloses()
    {
        AdTestSupport.menuWithAdsOn();
        ShopDialog shop = AdTestSupport.openEarnPage();
        // Credits and the event count are read before the tap, so every later check compares
        // against this baseline.
        int credits = credits();
        long offers = events("Offer Rewarded");

        tap(AdTestSupport.earnButton(shop, 0));
        // Two seconds is still before the 3.5 second mark, so the coins must not have changed yet.
        sleep(2000);
        assertEquals(credits, credits());

        // The wait has a bound of 5 on top of the 2 already slept, which covers the 3.5 second
        // request.
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() > credits, 5);
        assertEquals(offers + 1, events("Offer Rewarded"));
        // The shop is still showing after the reward is paid.
        assertTrue(run(shop::isShown));
    }

    /**
     * Coming back to the game collects at once what the wall earned, and only once.
     */
    @Test
    public void resumingTheGameCollectsTheWallsReward()
    {
        AdTestSupport.menuWithAdsOn();
        ShopDialog shop = AdTestSupport.openEarnPage();
        PicWordsGame game = GameHarness.start();
        int credits = credits();
        long offers = events("Offer Rewarded");

        tap(AdTestSupport.earnButton(shop, 0));
        // A pause and a resume on the render thread stand for leaving the game for the wall and
        // coming back. The resume is what starts the collection.
        run(() -> {
            game.pause();
            game.resume();
        });
        // The bound of 1 is well below the 3.5 second delay, so only the resume path can pay in
        // time.
        waitUntil(() -> PlayerProgress.getInstance().getAvailableCredits() > credits, 1);
        assertEquals(offers + 1, events("Offer Rewarded"));

        // Sleeping 4.5 seconds goes past the delayed request, and the unchanged count shows that
        // the request pays nothing a second time.
        sleep(4500);
        assertEquals(offers + 1, events("Offer Rewarded"));
    }
}

/*
 * Checks that AdManager.removeAds collapses the banner and stops interstitials, both in the
 * per-game decision and in a direct show call. The After hook turns ads back on for the other
 * tests.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.ads.AdTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.screens.menu.MainMenuScreen;

import org.junit.After;
import org.junit.Test;

public class PremiumAdsTest
{
    @After
    public void adsBackOn()
    {
        AdTestSupport.menuWithAdsOn();
    }

    /**
     * removeAds is what a Premium or RemoveAds purchase, a coupon and the account call.
     */
    @Test
    public void removingAdsStopsBannerAndInterstitials()
    {
        MainMenuScreen menu = AdTestSupport.menuWithAdsOn();
        Actor section = field(menu, "bannerSection");

        run(AdManager.getInstance()::removeAds);

        // Both the banner section actor and the manager's private banner height, read through
        // field, have to reach zero.
        waitUntil(() -> section.getHeight() == 0 && (float) field(AdManager.getInstance(), "currentBannerHeight") == 0, 5);
        long shown = events("Showed Interstitial");
        // Game counts 0 to 17 inclusive, 18 values in all, must each answer false.
        for (int games = 0; games <= 17; games++) {
            assertFalse(AdManager.getInstance().shouldShowInterstitial(games));
        }
        // Even a forced show must not raise the "Showed Interstitial" count.
        run(() -> AdManager.getInstance().showInterstitial());
        assertEquals(shown, events("Showed Interstitial"));
    }
}

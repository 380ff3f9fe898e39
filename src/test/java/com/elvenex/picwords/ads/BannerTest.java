/*
 * Checks the menu's banner room: its bannerSection takes the height AdManager reports, and a tap
 * there opens one alert whose title and message are the localized Premium offer with the Premium
 * credits and the shop's formatted price.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.scene.dialogs.DialogManager.AlertDialog;

import org.junit.After;
import org.junit.Test;

public class BannerTest
{
    /**
     * menuWithAdsOn hides every dialog, so the offer opened here does not reach the next test.
     */
    @After
    public void backToMenu()
    {
        AdTestSupport.menuWithAdsOn();
    }

    /**
     * The menu keeps the banner's room at the bottom; a tap there offers Premium.
     */
    @Test
    public void bannerSectionShowsTheBannerAndATapOffersPremium()
    {
        MainMenuScreen menu = AdTestSupport.menuWithAdsOn();
        Actor section = field(menu, "bannerSection");
        float bannerHeight = run(AdManager.getInstance()::getBannerHeight);
        // The wait needs both the menu's layout and AdManager's own record at that height.
        waitUntil(() -> section.getHeight() == bannerHeight && (float) field(AdManager.getInstance(), "currentBannerHeight") == bannerHeight, 5);

        tap(section);

        Array<Object> dialogs = field(DialogManager.getInstance(), "dialogStack");
        // Size 1 means the offer is the only dialog shown, not one stacked over another.
        waitUntil(() -> dialogs.size == 1 && dialogs.peek() instanceof AlertDialog, 5);
        AlertDialog offer = (AlertDialog) dialogs.peek();
        assertEquals(L.loc("dialog.removeads.title"), offer.getTitle());
        String price = run(() -> ShopManager.getInstance().getProduct(ShopProduct.Premium).getFormattedPrice());
        assertEquals(L.loc("dialog.premium.message", ShopProduct.Premium.getCredits(), price), ((Label) field(offer, "messageLabel")).getText().toString());
    }
}

/*
 * Registers the offer screen by hand from the main menu, shows it through showIncentiveNetwork,
 * checks its title in the current language, then taps accept and waits for the menu to be active
 * again. The steps inside run happen in a set order: register, set up the stage, send the
 * language, then show the screen.
 */
package com.elvenex.picwords.screens.incentives;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transitioner;
import com.elvenex.picwords.screens.game.PlayTestSupport;

import org.junit.Test;

/**
 * The older incentive screens have no route in the game; registered by hand, they run on the live
 * ad manager.
 */
public class IncentiveOfferScreenTest
{
    @Test
    public void acceptedOfferShowsTheOfferwallAndReturns()
    {
        MainMenuScreen menu = GameHarness.showMainMenu();

        IncentiveOfferScreen offer = run(() -> {
            // The screen must be registered and its stage set up before it receives the language
            // or is shown.
            ScreenManager.getInstance().registerScreen(IncentiveOfferScreen.class);
            ScreenManager.getInstance().setupStage(IncentiveOfferScreen.class);
            // The game sends the language to the screens it registered at the start.
            ScreenManager.getInstance().onLanguageChanged(Localization.getInstance().getLanguage());
            IncentiveOfferScreen.showIncentiveNetwork();
            // Returns the registered instance, which the next wait compares with the active
            // screen.
            return ScreenManager.getInstance().getScreen(IncentiveOfferScreen.class);
        });
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() == offer, 10);
        // The title matches the localized text only because onLanguageChanged was sent above.
        assertEquals(L.loc(L.DIALOG_EARN_OFFER_TITLE), run(() -> ((Label) field(offer, "title")).getText().toString()));

        // The offer screen counts as active before its transition ends, so the test waits for the
        // transition before tapping accept.
        waitUntil(() -> !((Transitioner) field(ScreenManager.getInstance(), "transitioner")).isTransitioning(), 10);
        PlayTestSupport.tapWhenReady(field(offer, "acceptButton"));
        // Accepting the offer leads back to the same menu instance the test started from.
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() == menu, 10);
    }
}

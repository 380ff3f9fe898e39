package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.billing.ShopTestSupport;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.Navigation;

import org.robovm.pods.analytics.EventTracker;

/**
 * Shared steps of the ad tests: the game at its main menu with ads on, the shop's earn page, and
 * what the game logged or notified.
 */
final class AdTestSupport
{
    private AdTestSupport()
    {
    }

    /**
     * Starts the game, takes away premium (a test may have bought it) and shows the main menu
     * with its banner and no dialog.
     */
    static MainMenuScreen menuWithAdsOn()
    {
        GameHarness.start();
        ShopTestSupport.setPremium(false);
        MainMenuScreen menu = GameHarness.showMainMenu();
        run(() -> AdManager.getInstance().showBanner());
        waitForScreen(menu);
        return menu;
    }

    /**
     * Waits until the screen is active and its transition has ended.
     */
    static void waitForScreen(AbstractScreen screen)
    {
        waitUntil(() -> GameHarness.start().getScreen() == screen && Gdx.input.getInputProcessor() == screen.input, 15);
    }

    static long events(String name)
    {
        return EventTracker.getTrackedEvents().stream().filter(e -> e.startsWith(name + " ")).count();
    }

    static int credits()
    {
        return run(PlayerProgress.getInstance()::getAvailableCredits);
    }

    /**
     * Opens the shop from the navigation bar and switches to the earn page with its last row.
     */
    static ShopDialog openEarnPage()
    {
        tap(field(Navigation.getInstance().getNavigationBar(), "shopSection"));
        ShopDialog shop = run(() -> DialogManager.getInstance().getDialog(ShopDialog.class));
        waitUntil(shop::isShown, 10);
        Array<Actor> rows = field(shop, "rows");
        tap(run(rows::peek));
        waitUntil(() -> !(Boolean) field(shop, "buyPageShown"), 5);
        return shop;
    }

    /**
     * The earn page's row at the index (0 offerwall, 1 video).
     */
    static Actor earnRow(ShopDialog shop, int row)
    {
        Array<Actor> rows = field(shop, "rows");
        return run(() -> rows.get(row));
    }

    static Actor earnButton(ShopDialog shop, int row)
    {
        Array<Actor> buttons = field(earnRow(shop, row), "buttons");
        return buttons.first();
    }

    /**
     * Whether the text is showing or waiting to show as a notification; call it on the render
     * thread.
     */
    static boolean notified(String text)
    {
        AppNotification.NotificationData current = field(AppNotification.getInstance(), "currentData");
        Array<AppNotification.NotificationData> queued = field(AppNotification.getInstance(), "notificationData");
        boolean found = current != null && text.equals(current.text);
        for (AppNotification.NotificationData data : queued) {
            found |= text.equals(data.text);
        }
        return found;
    }
}

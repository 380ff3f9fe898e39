package com.elvenex.picwords.billing;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.couponserver.CouponServer;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;

/**
 * Shared steps of the shop tests: the shop server stand-in on a free port, the game at its main
 * menu, the shop dialog, and what the game notified.
 */
public final class ShopTestSupport
{
    private static CouponServer server;

    private ShopTestSupport()
    {
    }

    /**
     * Starts the shop server stand-in in this JVM once, on a free port that ShopService is pointed
     * at (unless it was already set up with another address, which is then used).
     */
    public static synchronized CouponServer server()
    {
        if (server == null) {
            try {
                if (System.getProperty("couponServer") == null) {
                    try (ServerSocket socket = new ServerSocket(0)) {
                        System.setProperty("couponServer", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                    }
                }
                server = new CouponServer(URI.create(ShopService.SERVER_URL).getPort());
            }
            catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
        return server;
    }

    /**
     * Starts the game, takes away premium and shows the main menu with no dialog and no
     * notification.
     */
    public static MainMenuScreen menu()
    {
        GameHarness.start();
        setPremium(false);
        MainMenuScreen menu = GameHarness.showMainMenu();
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() == menu && Gdx.input.getInputProcessor() == menu.input
                && Navigation.getInstance().getNavigationBar().isVisible(), 10);
        // A notification covers the navigation bar and takes its taps.
        waitUntil(() -> field(AppNotification.getInstance(), "currentData") == null
                && ((Array<?>) field(AppNotification.getInstance(), "notificationData")).isEmpty(), 30);
        return menu;
    }

    /**
     * The account has no way back from premium, so tests undo it through its field.
     */
    public static void setPremium(boolean premium)
    {
        run(() -> {
            Field field = AbstractAccountData.class.getDeclaredField("premium");
            field.setAccessible(true);
            field.setBoolean(AccountData.getInstance(), premium);
            AccountData.getInstance().store();
            return null;
        });
    }

    /**
     * On the render thread (in run or waitUntil), like notification.
     */
    public static boolean isPremium()
    {
        return AccountData.getInstance().isPremium();
    }

    public static int credits()
    {
        return PlayerProgress.getInstance().getAvailableCredits();
    }

    /**
     * Opens the shop from the coins section of the navigation bar.
     */
    public static ShopDialog openShop()
    {
        tap(field(Navigation.getInstance().getNavigationBar(), "shopSection"));
        ShopDialog shop = run(() -> DialogManager.getInstance().getDialog(ShopDialog.class));
        waitUntil(shop::isShown, 10);
        return shop;
    }

    /**
     * The shop's row at the index: on the buy page 0 to 4 are the coin packs, then premium,
     * restore and the switch.
     */
    public static Actor row(ShopDialog shop, int index)
    {
        Array<Actor> rows = field(shop, "rows");
        return run(() -> rows.get(index));
    }

    /**
     * The notification with the text, showing or waiting to show, or null. On the render thread.
     */
    public static AppNotification.NotificationData notification(String text)
    {
        AppNotification.NotificationData current = field(AppNotification.getInstance(), "currentData");
        if (current != null && text.equals(current.text)) {
            return current;
        }
        Array<AppNotification.NotificationData> queued = field(AppNotification.getInstance(), "notificationData");
        for (AppNotification.NotificationData data : queued) {
            if (text.equals(data.text)) {
                return data;
            }
        }
        return null;
    }
}

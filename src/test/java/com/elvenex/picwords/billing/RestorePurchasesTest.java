/*
 * Checks that premium comes back after it was bought and then taken off the account while the
 * store still holds the purchase. It comes back either from the restore row or from
 * ShopManager.resume when the platform reports Android. The shared setup buys premium with
 * testPaid on, then turns the flag off and clears the account's premium flag.
 */
package com.elvenex.picwords.billing;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.credits;
import static com.elvenex.picwords.billing.ShopTestSupport.isPremium;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.notification;
import static com.elvenex.picwords.billing.ShopTestSupport.openShop;
import static com.elvenex.picwords.billing.ShopTestSupport.row;
import static com.elvenex.picwords.billing.ShopTestSupport.server;
import static com.elvenex.picwords.billing.ShopTestSupport.setPremium;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robovm.pods.billing.Store;

public class RestorePurchasesTest
{
    /**
     * Both tests wait for this exact notification text.
     */
    private static final String RESTORED = "Your purchases are restored.";

    @BeforeClass
    public static void startServer()
    {
        server();
    }

    @After
    public void unpaid()
    {
        // After each test the flag goes back to false and the game returns to the main menu.
        Store.testPaid = false;
        menu();
    }

    /**
     * Buys premium in the shop (paid), then takes it away again as a reinstall would: the store
     * still holds the purchase.
     */
    private static ShopDialog boughtPremiumThenReinstalled()
    {
        menu();
        int before = run(ShopTestSupport::credits);
        ShopDialog shop = openShop();
        Store.testPaid = true;
        // Row 5 is premium, which pays 500 coins as well as granting premium.
        tap(row(shop, 5));
        waitUntil(() -> isPremium() && credits() == before + 500, 10);
        waitUntil(() -> notification("Thank you! Premium is active and you got 500 coins.") != null, 5);
        // Once premium is bought, the shop no longer offers it.
        assertFalse(run(() -> ShopManager.getInstance().isProductAvailable(ShopProduct.Premium)));
        Store.testPaid = false;
        setPremium(false);
        // Waiting until no restore notice is showing or queued means a later match can only come
        // from the test's own step.
        waitUntil(() -> notification(RESTORED) == null, 15);
        return shop;
    }

    @Test
    public void restoreRowGivesBackPremium()
    {
        ShopDialog shop = boughtPremiumThenReinstalled();
        // The rows are rebuilt after premium was cleared, before row 6, the restore row, is
        // tapped.
        run(() -> shop.populate(true));
        tap(row(shop, 6));
        waitUntil(() -> isPremium() && notification(RESTORED) != null, 10);
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void resumeOnAndroidRestoresPurchases()
    {
        boughtPremiumThenReinstalled();
        // The app reports Android while ShopManager resumes; the restore follows 20 s later.
        run(() -> {
            Application app = Gdx.app;
            // The proxy answers getType with Android and passes every other call to the real
            // application. It unwraps InvocationTargetException so callers see the original
            // exception.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("getType")) {
                            return Application.ApplicationType.Android;
                        }
                        try {
                            return method.invoke(app, args);
                        }
                        catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            try {
                // The finally block puts the real application back even if resume throws, so later
                // code sees the true platform type.
                ShopManager.getInstance().resume();
            }
            finally {
                Gdx.app = app;
            }
        });
        // Right after resume premium is still off, because the restore is delayed.
        assertFalse(run(ShopTestSupport::isPremium));
        // The bound of 30 covers the 20 second delay.
        waitUntil(() -> isPremium() && notification(RESTORED) != null, 30);
    }
}

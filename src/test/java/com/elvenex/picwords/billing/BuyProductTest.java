/*
 * Buys shop rows and checks the coins and the notifications that result. Store.testPaid decides
 * whether the store takes payment. The server is started once per class. After each test the flag
 * goes back to false and the top dialog is hidden.
 */
package com.elvenex.picwords.billing;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.credits;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.notification;
import static com.elvenex.picwords.billing.ShopTestSupport.openShop;
import static com.elvenex.picwords.billing.ShopTestSupport.row;
import static com.elvenex.picwords.billing.ShopTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robovm.pods.billing.Store;
import org.robovm.pods.mobile.MailComposer;

public class BuyProductTest
{
    @BeforeClass
    public static void startServer()
    {
        server();
    }

    @After
    public void unpaid()
    {
        Store.testPaid = false;
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void unpaidPurchaseWarnsAndTheWarningWritesTheFailedPurchaseMail()
    {
        menu();
        // Credits are read on the render thread through run, before the shop opens.
        int before = run(ShopTestSupport::credits);
        ShopDialog shop = openShop();
        // Row 0 is the first coin pack, and with testPaid false the purchase fails.
        tap(row(shop, 0));
        String warning = "The purchase failed. Tap here to write to us.";
        waitUntil(() -> notification(warning) != null, 10);
        // A failed purchase leaves the credits unchanged.
        assertEquals(before, (int) run(ShopTestSupport::credits));

        AppNotification.NotificationData data = run(() -> notification(warning));
        // Running the notification's click action does what a tap on the warning would do.
        run(data.clickAction);
        // The mail text is URL encoded, so spaces appear as %20. The assertion message prints the
        // whole mail if the check fails.
        assertTrue(MailComposer.getLastMail(), MailComposer.getLastMail().contains("Purchase%20failed"));
        assertTrue(MailComposer.getLastMail().contains("This%20store%20takes%20no%20payment"));
    }

    @Test
    public void paidCoinPackIsVerifiedAndPaysItsCoins()
    {
        menu();
        int before = run(ShopTestSupport::credits);
        ShopDialog shop = openShop();
        // The flag is set after the shop opens and before the tap, so only this purchase is paid.
        Store.testPaid = true;
        // Row 1 is the second coin pack, which pays 250 coins.
        tap(row(shop, 1));
        waitUntil(() -> credits() == before + 250, 10);
        waitUntil(() -> notification("Thank you! You got 250 coins.") != null, 5);
    }
}

/*
 * Checks that a purchase kept as unverified is sent to the server, paid and then dropped from the
 * list. The test builds a transaction from JSON, adds it to TransactionList and then only waits,
 * so the payment comes from the game's own verification pass.
 */
package com.elvenex.picwords.billing;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.billing.ShopTestSupport.credits;
import static com.elvenex.picwords.billing.ShopTestSupport.menu;
import static com.elvenex.picwords.billing.ShopTestSupport.notification;
import static com.elvenex.picwords.billing.ShopTestSupport.server;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalbevio.commons.privacy.PrivacyManager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robovm.pods.billing.Transaction;

public class UnverifiedPurchasesTest
{
    @BeforeClass
    public static void startServer()
    {
        server();
    }

    @Test
    public void keptPurchaseIsVerifiedByTheServerAndPaidOnTheNextPass()
    {
        menu();
        // The assertion message states the precondition: without consent the verification never
        // runs.
        assertTrue("verification runs only with consent", run(PrivacyManager.getInstance()::hasConsent));
        int before = run(ShopTestSupport::credits);
        // A purchase the store reported while the network was down, as TransactionList stores it.
        String json = "{\"identifier\":\"GPA.unverified-1\",\"product\":{\"identifier\":\"" + ShopProduct.CoinTier3.getIdentifier()
                + "\",\"title\":\"700 Coins\",\"price\":4.99,\"currencyCode\":\"EUR\",\"type\":\"CONSUMABLE\"},"
                + "\"receipt\":\"{}\",\"signature\":\"\",\"token\":\"token-1\",\"time\":" + System.currentTimeMillis() + "}";
        // Gson builds the Transaction from JSON with the current time, for the CoinTier3 product,
        // which pays 700 coins.
        Transaction transaction = new Gson().fromJson(json, Transaction.class);
        run(() -> TransactionList.getInstance().addUnverifiedTransaction(transaction));
        // The private list is read once here and then watched until it is empty.
        List<?> kept = field(TransactionList.getInstance(), "unverifiedTransactions");

        // The bound of 75 leaves room for a verification pass that runs later.
        waitUntil(() -> credits() == before + 700, 75);
        waitUntil(() -> notification("Thank you! You got 700 coins.") != null, 5);
        waitUntil(kept::isEmpty, 5);
    }
}

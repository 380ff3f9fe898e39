/*
 * Routes store transaction checks to the ShopService singleton, which answers through the given
 * callback.
 */
package com.jalbevio.commons.billing;

import com.elvenex.picwords.billing.ShopService;

import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

/**
 * Verifies store transactions against the game's shop server.
 */
public class TransactionVerificator
{
    /**
     * Adds nothing of its own; the callback is passed on unchanged.
     */
    public static void verifyTransaction(Transaction transaction, VerificationCallback callback)
    {
        ShopService.getInstance().verifyTransaction(transaction, callback);
    }
}

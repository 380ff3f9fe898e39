/*
 * Hands each store transaction and its callback unchanged to TransactionVerificator; ShopManager
 * installs verifyTransaction as the store's verificator.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.billing.TransactionVerificator;

import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

public class PurchaseVerificator {

    public static void verifyTransaction(Transaction transaction, VerificationCallback callback) {
       TransactionVerificator.verifyTransaction(transaction, callback);
    }

}

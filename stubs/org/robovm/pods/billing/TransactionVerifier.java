// Stand-in for the outside robopods billing library: the game's check of a transaction, which answers through the callback.
package org.robovm.pods.billing;

public interface TransactionVerifier
{
    void verifyTransaction(Transaction transaction, VerificationCallback callback);
}

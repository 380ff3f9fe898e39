// Stand-in for the outside robopods billing library: told whether a transaction passed verification.
package org.robovm.pods.billing;

public interface VerificationCallback
{
    void onResult(Transaction transaction, boolean success, BillingError error);
}

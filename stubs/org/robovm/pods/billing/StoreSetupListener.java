// Stand-in for the outside robopods billing library: told whether the store was set up.
package org.robovm.pods.billing;

public interface StoreSetupListener
{
    void onSuccess();

    void onError(BillingError error);
}

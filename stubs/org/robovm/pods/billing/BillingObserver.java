// Stand-in for the outside robopods billing library: told the outcome of product requests, purchases and restores.
package org.robovm.pods.billing;

import java.util.List;

public interface BillingObserver
{
    void onProductsRequestCancel();

    void onProductsRequestError(BillingError error);

    void onProductsRequestSuccess(List<Product> products);

    void onPurchaseCancel();

    void onPurchaseError(Transaction transaction, BillingError error);

    void onPurchasePending(Transaction transaction);

    void onPurchaseSuccess(Transaction transaction);

    void onRestoreCancel();

    void onRestoreError(BillingError error);

    void onRestoreSuccess(List<Transaction> transactions);
}

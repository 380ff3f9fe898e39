// Stand-in for the outside robopods billing library: a store that takes no payment; purchases fail and restores find nothing, unless a test sets testPaid.
package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Store
{
    /**
     * For tests only: when true, purchases go through as if paid. Main code never sets it.
     */
    public static volatile boolean testPaid;

    public static class Builder
    {
        private boolean autoFinishTransactions;
        private ProductCatalog productCatalog;
        private TransactionVerifier verifier;
        private boolean verifyPurchases;
        private final List<BillingObserver> observers = new ArrayList<>();

        public Builder setAutoFinishTransactions(boolean autoFinishTransactions)
        {
            this.autoFinishTransactions = autoFinishTransactions;
            return this;
        }

        public Builder setProductCatalog(ProductCatalog productCatalog)
        {
            this.productCatalog = productCatalog;
            return this;
        }

        /**
         * With verifyPurchases, a paid purchase succeeds only after the verifier accepts it.
         */
        public Builder setTransactionVerificator(TransactionVerifier verifier, boolean verifyPurchases)
        {
            this.verifier = verifier;
            this.verifyPurchases = verifyPurchases;
            return this;
        }

        public Builder addBillingObserver(BillingObserver observer)
        {
            observers.add(observer);
            return this;
        }

        public Store build()
        {
            return new Store(this);
        }
    }

    private final boolean autoFinishTransactions;
    private final ProductCatalog productCatalog;
    private final TransactionVerifier verifier;
    private final boolean verifyPurchases;
    private final List<BillingObserver> observers;
    /**
     * Paid transactions the store still reports on restore: non-consumables, and consumables not
     * yet finished.
     */
    private final List<Transaction> transactions = new ArrayList<>();
    private boolean available;
    private boolean requestingProductData;

    private Store(Builder builder)
    {
        autoFinishTransactions = builder.autoFinishTransactions;
        productCatalog = builder.productCatalog;
        verifier = builder.verifier;
        verifyPurchases = builder.verifyPurchases;
        observers = new ArrayList<>(builder.observers);
    }

    /**
     * Succeeds at once with the catalog given to the builder.
     */
    public void setup(StoreSetupListener listener)
    {
        available = true;
        listener.onSuccess();
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void dispose()
    {
        available = false;
    }

    public ProductCatalog getProductCatalog()
    {
        return productCatalog;
    }

    public boolean isRequestingProductData()
    {
        return requestingProductData;
    }

    /**
     * Answers with every product of the catalog, which are available from then on.
     */
    public void requestProductData()
    {
        requestingProductData = true;
        List<Product> products = productCatalog.getProducts();
        for (Product product : products)
        {
            product.setAvailable(true);
        }
        requestingProductData = false;
        for (BillingObserver observer : observers)
        {
            observer.onProductsRequestSuccess(products);
        }
    }

    /**
     * Unpaid, the purchase fails without a transaction: the store is unavailable for payment.
     * With testPaid a transaction is made, verified when the builder asked for it, and reported as
     * a success or an error.
     */
    public void purchaseProduct(Product product)
    {
        if (!testPaid)
        {
            BillingError error = new BillingError(BillingError.ErrorType.UNAVAILABLE, "This store takes no payment");
            for (BillingObserver observer : observers)
            {
                observer.onPurchaseError(null, error);
            }
            return;
        }

        String token = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        String identifier = "TEST." + token;
        String receipt = String.format("{\"orderId\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,\"purchaseToken\":\"%s\"}",
                identifier, product.getIdentifier(), time, token);
        Transaction transaction = new Transaction(identifier, product, receipt, "", token, time);

        if (verifier != null && verifyPurchases)
        {
            verifier.verifyTransaction(transaction, (verified, success, error) ->
            {
                if (success)
                {
                    completePurchase(verified);
                }
                else
                {
                    BillingError reported = error != null ? error : new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED);
                    for (BillingObserver observer : observers)
                    {
                        observer.onPurchaseError(verified, reported);
                    }
                }
            });
        }
        else
        {
            completePurchase(transaction);
        }
    }

    private void completePurchase(Transaction transaction)
    {
        synchronized (transactions)
        {
            transactions.add(transaction);
        }
        for (BillingObserver observer : observers)
        {
            observer.onPurchaseSuccess(transaction);
        }
        if (autoFinishTransactions)
        {
            finishTransaction(transaction);
        }
    }

    /**
     * Reports the paid transactions still held; unpaid there are none.
     */
    public void restoreTransactions()
    {
        List<Transaction> restored;
        synchronized (transactions)
        {
            restored = new ArrayList<>(transactions);
        }
        for (BillingObserver observer : observers)
        {
            observer.onRestoreSuccess(restored);
        }
    }

    /**
     * Without a verifier every transaction counts as verified.
     */
    public void verifyTransaction(Transaction transaction, VerificationCallback callback)
    {
        if (verifier != null)
        {
            verifier.verifyTransaction(transaction, callback);
        }
        else
        {
            callback.onResult(transaction, true, null);
        }
    }

    /**
     * A finished consumable is used up and no longer restored; a non-consumable stays owned.
     */
    public void finishTransaction(Transaction transaction)
    {
        if (transaction.getProduct().getType() == ProductType.CONSUMABLE)
        {
            synchronized (transactions)
            {
                transactions.removeIf(held -> held.getIdentifier().equals(transaction.getIdentifier()));
            }
        }
    }
}

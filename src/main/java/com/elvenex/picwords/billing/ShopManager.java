/*
 * Runs in-app purchases through a billing Store whose product catalog, and the credit reward of
 * each ShopProduct, are read from the internal shop.xml. setupStore must run before getProduct,
 * requestProductData or the purchase and restore calls, because those use the store field, which
 * stays null until then. Purchase and restore requests save a one-shot completion Runnable. The
 * shared observer receives the store's callbacks, posts its work through ThreadUtils, grants
 * credits or removes ads, shows notifications, and then runs and clears that completion. Purchases
 * and restores only reach the store after the setup listener has set isSetup; before that, their
 * completions run at once.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.elvenex.picwords.screens.win.WinScreen;
import com.elvenex.picwords.utils.AppUtils;

import java.util.List;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.ProductCatalog;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.StoreSetupListener;
import org.robovm.pods.billing.Transaction;

public class ShopManager extends Manager {

    private static final String TAG = "ShopManager";

    private static ShopManager instance;

    /**
     * Null until setupStore(FileHandle) builds it; dispose checks for null, but getProduct and
     * requestProductData dereference it directly.
     */
    private Store store;
    /**
     * Set only by the setup listener's onSuccess. Store setup errors leave it false.
     */
    private boolean isSetup;

    /**
     * One-shot callbacks: a new request replaces any pending one, and purchaseCompleted or
     * restoreCompleted clears it after running it.
     */
    private Runnable purchaseCompletion;
    private Runnable restoreCompletion;

    private final BillingObserver observer = new BillingObserver() {

        // Shared by the cancel and error paths and reset to 0 on success. After 20 consecutive
        // retries it drops back to 0 without requesting again, so the next failure starts a new
        // round.
        private int productRequestRetries;

        @Override
        public void onProductsRequestCancel() {
            Debug.log(TAG, "Products request cancelled!");
            if (productRequestRetries < 20) {
                productRequestRetries++;
                requestProductData();
            } else {
                productRequestRetries = 0;
            }
        }

        @Override
        public void onProductsRequestError(BillingError error) {
            Debug.err(TAG, "Products request failed: " + error);

            // On Android an UNAVAILABLE error only shows the update warning and is not retried.
            if (Gdx.app.getType() == ApplicationType.Android &&
                    error.getErrorType() == BillingError.ErrorType.UNAVAILABLE) {
                // this means that Play Store is outdated!
                NotificationUtils.showNotification(NotificationType.Warning,
                        "Google Play is outdated! Please update to make purchases.");
            } else {
                if (productRequestRetries < 20) {
                    productRequestRetries++;
                    requestProductData();
                } else {
                    productRequestRetries = 0;
                }
            }
        }

        @Override
        public void onProductsRequestSuccess(List<Product> products) {
            Debug.log(TAG, "Products requested: " + products);
            productRequestRetries = 0;
            // The dialog refresh is posted through ThreadUtils rather than done inside the
            // callback, and only an open shop dialog is repopulated.
            ThreadUtils.postRunnable(() -> {
                ShopDialog shopDialog = DialogManager.getInstance().getDialog(ShopDialog.class);
                if (shopDialog != null && shopDialog.isShown()) {
                    shopDialog.populate();
                }
            });
        }

        @Override
        public void onPurchaseCancel() {
            Debug.log(TAG, "Purchase cancelled!");
            // A cancel still runs the pending completion, so the caller is not left waiting.
            ThreadUtils.postRunnable(() -> purchaseCompleted());
        }

        @Override
        public void onPurchaseError(Transaction transaction, BillingError error) {
            Debug.err(TAG, "Purchase failed: " + error);
            ThreadUtils.postRunnable(() -> {
                // The catalog is requested again when a purchase failed because products had not
                // been requested.
                if (error.getErrorType() == BillingError.ErrorType.PRODUCTS_NOT_REQUESTED) {
                    requestProductData();
                }

                // On a network error the transaction is recorded in TransactionList as unverified.
                if (error.getErrorType() == BillingError.ErrorType.NETWORK) {
                    if (transaction != null) {
                        TransactionList.getInstance().addUnverifiedTransaction(transaction);
                    }
                }

                if (AppSkin.getInstance().isSetup()) {
                    if (transaction != null) {
                        ShopProduct shopProduct = ShopProduct
                                .fromId(transaction.getProduct().getIdentifier());

                        // If an ad-removal product (RemoveAds or Premium) is already owned while
                        // ads are on, ads are removed, the success notice is shown, the completion
                        // runs and the method returns before the warning. Any other already-owned
                        // product starts a restore and then still falls through to the warning.
                        if (error.getErrorType() == BillingError.ErrorType.PRODUCT_ALREADY_OWNED) {
                            if ((shopProduct == ShopProduct.RemoveAds ||
                                    shopProduct == ShopProduct.Premium) &&
                                    AdManager.getInstance().areAdsOn()) {
                                AdManager.getInstance().removeAds();
                                NotificationUtils.showNotification(NotificationType.Info,
                                        L.loc("notification.shop.restore.success"));
                                purchaseCompleted();
                                return;
                            } else {
                                restoreTransactions(null);
                            }
                        }
                    }

                    // The warning's action composes a purchase-failure mail with the transaction
                    // and error.
                    NotificationUtils.showNotification(NotificationType.Warning,
                            L.loc("notification.shop.purchase.error"),
                            () -> ShopManager.writePurchaseFailedMail(transaction, error), 7);
                }
                // Runs the completion on every path that did not already return.
                purchaseCompleted();
            });
        }

        @Override
        public void onPurchasePending(Transaction transaction) {
            Debug.log(TAG, "Purchase pending!");
            // A pending purchase counts as finished for the caller.
            ThreadUtils.postRunnable(() -> purchaseCompleted());
        }

        @Override
        public void onPurchaseSuccess(Transaction transaction) {
            Debug.log(TAG, "Purchase success!");
            // rewardPurchase posts its own runnable, so nothing is posted here.
            rewardPurchase(transaction);
        }

        @Override
        public void onRestoreCancel() {
            Debug.log(TAG, "Restore cancelled!");
            ThreadUtils.postRunnable(() -> restoreCompleted());
        }

        @Override
        public void onRestoreError(BillingError error) {
            Debug.err(TAG, "Restore failed: " + error);
            ThreadUtils.postRunnable(() -> {
                NotificationUtils.showNotification(NotificationType.Warning,
                        L.loc("notification.shop.restore.error"));
                restoreCompleted();
            });
        }

        @Override
        public void onRestoreSuccess(List<Transaction> transactions) {
            Debug.log(TAG, "Restore success! " + transactions);
            ThreadUtils.postRunnable(() -> {
                for (Transaction transaction : transactions) {
                    ShopProduct shopProduct = ShopProduct
                            .fromId(transaction.getProduct().getIdentifier());
                    // RemoveAds or Premium while ads are already off go to the else branch and are
                    // credited with their reward like any other product. SkipLevel is never
                    // granted on restore.
                    if ((shopProduct == ShopProduct.RemoveAds ||
                            shopProduct == ShopProduct.Premium) &&
                            AdManager.getInstance().areAdsOn()) {
                        AdManager.getInstance().removeAds();
                        NotificationUtils.showNotification(NotificationType.Info,
                                L.loc("notification.shop.restore.success"));
                    } else {
                        if (shopProduct != null && shopProduct != ShopProduct.SkipLevel) {
                            PlayerProgress.getInstance().addCredits(shopProduct.getCredits());
                            AccountData.getInstance().addPurchase();
                            Events.purchaseCompleted(transaction);
                            NotificationUtils.showNotification(NotificationType.Credits,
                                    L.loc("notification.shop.purchase.credits.success",
                                            shopProduct.getCredits()));
                        }
                    }
                }
                // The completion runs once after all restored transactions are handled.
                restoreCompleted();
            });
        }
    };

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    /**
     * Clearing after the run makes a second call a no-op until a new purchase sets a completion.
     */
    private void purchaseCompleted() {
        if (purchaseCompletion != null) {
            purchaseCompletion.run();
            purchaseCompletion = null;
        }
    }

    private ProductCatalog readProductCatalog(Element shopEl) {
        ProductCatalog.Builder productCatalogBuilder = new ProductCatalog.Builder();
        // Each product element supplies its id, name, price in EUR, and a consumable flag that
        // defaults to true. An id that matches a ShopProduct also sets its credits from the reward
        // attribute, which defaults to 0. Ids with no matching ShopProduct still enter the catalog
        // but carry no reward.
        for (Element productEl : shopEl.getChildrenByName("product")) {
            String id = productEl.getAttribute("id");
            productCatalogBuilder.newProduct(id);
            productCatalogBuilder.setTitle(productEl.getAttribute("name"));
            productCatalogBuilder.setPrice(productEl.getFloat("price"), "EUR");
            productCatalogBuilder.setType(productEl.getBoolean("consumable", true) ?
                    ProductType.CONSUMABLE : ProductType.NON_CONSUMABLE);

            ShopProduct sp = ShopProduct.fromId(id);
            if (sp != null) {
                sp.setCredits(productEl.getInt("reward", 0));
            }
        }
        return productCatalogBuilder.build();
    }

    private void restoreCompleted() {
        if (restoreCompletion != null) {
            restoreCompletion.run();
            restoreCompletion = null;
        }
    }

    /**
     * Writes an email on purchase failure
     */
    static void writePurchaseFailedMail(Transaction transaction, BillingError error) {
        String title = AppUtils.getDefaultEmailSubject() + ": Purchase failed!";
        String body = "My purchase failed!";
        // Purchase details are added only when both the transaction and its product exist; the
        // error message is appended after them.
        if (transaction != null && transaction.getProduct() != null) {
            body = String.format(
                    "My purchase failed!\n\n\n\n\n==PURCHASE DATA==\nTransaction ID: %s\nProduct " +
                            "ID: %s\nValue: %s\nUser ID: %s", transaction.getIdentifier(),
                    transaction.getProduct().getIdentifier(),
                    transaction.getProduct().getFormattedPrice(),
                    AuthenticationData.getInstance().getUserId());
        }
        if (error != null) {
            body = body + "\n" + error.getMessage();
        }

        AppUtils.writeEmail("help@mailbox.example", title, body);
    }

    @Override
    public void dispose() {
        // Disposes only a store that was built and reports itself available.
        if (store != null && store.isAvailable()) {
            store.dispose();
        }
    }

    /**
     * Gets the {@link Product} of a {@link ShopProduct}
     *
     * @param shopProduct the {@link ShopProduct} to get a {@link Product} from
     * @return the {@link Product}
     * @throws IllegalArgumentException if the {@link Product} is not available
     */
    public Product getProduct(ShopProduct shopProduct) throws IllegalArgumentException {
        // Throws instead of returning null when the catalog lacks the identifier.
        Product product = store.getProductCatalog().getProduct(shopProduct.getIdentifier());
        if (product == null) {
            throw new IllegalArgumentException("Product " + shopProduct.getIdentifier() +
                    " is not available!");
        }
        return product;
    }

    Store getStore() {
        return store;
    }

    public boolean isProductAvailable(ShopProduct shopProduct) {
        // Propagates getProduct's IllegalArgumentException rather than returning false for a
        // product missing from the catalog.
        return isProductAvailable(getProduct(shopProduct));
    }

    public boolean isSetup() {
        return isSetup;
    }

    public void purchaseProduct(ShopProduct shopProduct, Runnable completion) {
        purchaseProduct(getProduct(shopProduct), completion);
    }

    public void requestProductData() {
        // Skips the call while a request is already running, so the observer's retry paths do not
        // stack requests.
        if (!store.isRequestingProductData()) {
            store.requestProductData();
        }
    }

    public void restoreTransactions(Runnable completion) {
        // Before setup the completion runs at once and no restore is attempted.
        if (isSetup) {
            this.restoreCompletion = completion;
            store.restoreTransactions();
        } else if (completion != null) {
            completion.run();
        }
    }

    @Override
    public void resume() {
        if (Gdx.app.getType() == ApplicationType.Android) {
            // On Android every resume schedules a restore through TimerUtils with a delay argument
            // of 20.
            TimerUtils.schedule(() -> restoreTransactions(null), 20);
        }
    }

    void rewardPurchase(final Transaction transaction) {
        // Posted through ThreadUtils because it is called from the billing observer. A known
        // product fires the purchase event, counts the purchase and adds a positive reward before
        // the product-specific handling. An unknown identifier shows the failure warning with a
        // mail that carries an UNKNOWN_PRODUCT_IDENTIFIER error. The completion runs in both
        // cases.
        ThreadUtils.postRunnable(() -> {
            ShopProduct shopProduct = ShopProduct
                    .fromId(transaction.getProduct().getIdentifier());
            String messageBundleKey = null;
            if (shopProduct != null) {
                Events.purchaseCompleted(transaction);
                AccountData.getInstance().addPurchase();

                int reward = shopProduct.getCredits();
                if (reward > 0) {
                    PlayerProgress.getInstance().addCredits(reward);
                }

                if (shopProduct == ShopProduct.Premium) {
                    AdManager.getInstance().removeAds();
                    messageBundleKey = "notification.shop.purchase.premium.success";
                } else if (shopProduct == ShopProduct.RemoveAds) {
                    AdManager.getInstance().removeAds();
                    messageBundleKey = "notification.shop.purchase.removeads.success";
                } else if (shopProduct == ShopProduct.SkipLevel) {
                    // Completes the current level, or a random one once all levels are done. The
                    // win screen is pushed from a separately posted runnable rather than inline.
                    if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
                        PlayerProgress.getInstance().completeLevel();
                    } else {
                        PlayerProgress.getInstance().completeRandomLevel();
                    }
                    ThreadUtils.postRunnable(
                            () -> ScreenManager.getInstance().pushScreen(WinScreen.class));
                } else {
                    messageBundleKey = "notification.shop.purchase.credits.success";
                }

                if (messageBundleKey != null) {
                    // no notification for a skipped level, the win screen is shown instead
                    NotificationUtils.showNotification(NotificationType.Credits,
                            L.loc(messageBundleKey, shopProduct.getCredits()));
                }
            } else {
                BillingError billingError =
                        new BillingError(BillingError.ErrorType.UNKNOWN_PRODUCT_IDENTIFIER);
                NotificationUtils.showNotification(NotificationType.Warning,
                        L.loc("notification.shop.purchase.error"),
                        () -> ShopManager.writePurchaseFailedMail(transaction, billingError), 7);
            }
            purchaseCompleted();
        });
    }

    public void setupStore() {
        // Only the first call builds the store; later calls do nothing.
        if (store == null) {
            setupStore(Gdx.files.internal("shop.xml"));
        }
    }

    public boolean isProductAvailable(Product product) {
        // RemoveAds and Premium are offered only while the account is not premium, whatever the
        // store reports for them.
        if (product.getIdentifier().equals(ShopProduct.RemoveAds.getIdentifier()) ||
                product.getIdentifier().equals(ShopProduct.Premium.getIdentifier())) {
            return !AccountData.getInstance().isPremium();
        }
        return product.isAvailable();
    }

    public void purchaseProduct(Product product, Runnable completion) {
        // Before setup the completion runs at once, so the caller is not left waiting.
        if (isSetup) {
            this.purchaseCompletion = completion;
            store.purchaseProduct(product);
        } else {
            if (completion != null) {
                completion.run();
            }
        }
    }

    private void setupStore(FileHandle shopFile) {
        XmlReader reader = new XmlReader();
        Element shopEl;
        try {
            shopEl = reader.parse(shopFile);
        } catch (SerializationException e) {
            // A parse failure is rethrown unchecked, so a broken shop.xml stops setupStore.
            throw new RuntimeException("Could not read shop xml", e);
        }

        Element productCatalogEl = shopEl.getChildByName("products");
        ProductCatalog productCatalog = readProductCatalog(productCatalogEl);

        // Transactions are auto-finished and checked through PurchaseVerificator, and the shared
        // observer receives all billing callbacks.
        store = new Store.Builder()
                .setAutoFinishTransactions(true)
                .setProductCatalog(productCatalog)
                .setTransactionVerificator(PurchaseVerificator::verifyTransaction, true)
                .addBillingObserver(observer)
                .build();

        // Setup is asynchronous. On success the listener sets isSetup, prefetches products,
        // restores on Android and starts TransactionList.
        store.setup(new StoreSetupListener() {
            @Override
            public void onError(BillingError error) {
                Debug.err(TAG, "Store setup failed: " + error);
            }

            @Override
            public void onSuccess() {
                isSetup = true;
                Debug.log(TAG, "Store correctly setup!");
                // prefetch products:
                requestProductData();
                if (Gdx.app.getType() == ApplicationType.Android) {
                    restoreTransactions(null);
                }

                TransactionList.start();
            }
        });
    }
}

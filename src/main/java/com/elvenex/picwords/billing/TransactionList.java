/*
 * Keeps a stored queue of store transactions that still need verifying, and retries them on a
 * chain of one-minute timers. addUnverifiedTransaction queues a transaction once and saves the
 * list at once. start() schedules the first pass, and every onVerify pass schedules the next one,
 * so the chain runs for as long as the process lives. A pass needs privacy consent and asks the
 * store to verify each entry that has no call in flight; on success it rewards the purchase, drops
 * the entry and may finish the transaction. Every read and write of the list is synchronized on
 * the list itself.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.elvenex.picwords.localization.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.Transaction;

public class TransactionList extends Storage<TransactionList> {

    private static final String TAG = TransactionList.class.getSimpleName();
    // Three days
    private static final long TRANSACTION_LIFETIME = 259200000L;
    /**
     * The one-minute delay used both by start() and by every rescheduled pass.
     */
    private static final long VERIFY_INTERVAL = 60000L;

    /**
     * Queue entry that pairs a transaction with the time it was queued; its age is counted from
     * when it was queued, not from when the purchase was made.
     */
    private static class UnverifiedTransaction {
        Transaction transaction;
        long creationTime;
        /**
         * Set while a verifyTransaction call is pending so later passes skip the entry; it is
         * cleared only on a retryable failure.
         */
        transient boolean verifying;

        private UnverifiedTransaction() {
            this.creationTime = System.currentTimeMillis();
        }
        private UnverifiedTransaction(Transaction tx) {
            this.creationTime = System.currentTimeMillis();
            this.transaction = tx;
        }
    }
    /**
     * Fetched from StorageManager on the first getInstance call and cached after that.
     */
    private static TransactionList instance;
    private final List<UnverifiedTransaction> unverifiedTransactions = new ArrayList<>();

    public static TransactionList getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(TransactionList.class);
        }
        return instance;
    }

    /**
     * A transaction that matches a queued one by identifier or by equals is ignored, so a purchase
     * delivered twice is queued once. Otherwise it is appended and saved at once with storeNow.
     */
    public void addUnverifiedTransaction(Transaction tx) {
        synchronized (unverifiedTransactions) {
            for (UnverifiedTransaction unverifiedTx : unverifiedTransactions) {
                if (unverifiedTx.transaction.getIdentifier().equals(tx.getIdentifier()) || unverifiedTx.transaction.equals(tx)) return;
            }
            UnverifiedTransaction transaction = new UnverifiedTransaction(tx);
            unverifiedTransactions.add(transaction);
            storeNow();
        }
    }

    /**
     * Called from the verify callbacks; it saves right away so the stored queue matches the
     * in-memory one.
     */
    private void removeUnverifiedTransaction(UnverifiedTransaction transaction) {
        synchronized (unverifiedTransactions) {
            unverifiedTransactions.remove(transaction);
            storeNow();
        }
    }

    /**
     * Each call starts its own timer chain on a daemon Timer, so calling it twice doubles the
     * number of passes.
     */
    public static void start() {
        Debug.log(TAG, "Starting transaction verifying service with %d unverified transactions...", getInstance().unverifiedTransactions.size());
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                getInstance().onVerify();
            }
        }, VERIFY_INTERVAL);
    }

    /**
     * One verification pass. It reschedules itself at the end whatever the outcome, and holds the
     * list lock for the whole pass.
     */
    private void onVerify() {
        synchronized (unverifiedTransactions) {
            // Without consent nothing is verified or aged out; the entries stay queued until a
            // later pass.
            if (PrivacyManager.getInstance().hasConsent()) {
                List<UnverifiedTransaction> txToRemove = new ArrayList<>();
                int size = unverifiedTransactions.size();
                if (size > 0) Debug.log(TAG, "Trying to verify %d unverified transactions...", size);
                final Store store = ShopManager.getInstance().getStore();
                for (final UnverifiedTransaction tx : unverifiedTransactions) {
                    // Entries whose earlier verify call has not answered yet are skipped, so each
                    // has at most one call in flight.
                    if (!tx.verifying) {
                        tx.verifying = true;
                        store.verifyTransaction(tx.transaction, (Transaction transaction, boolean success, BillingError error) -> {
                            if (success) {
                                ShopManager.getInstance().rewardPurchase(transaction);
                                removeUnverifiedTransaction(tx);
                                finishTransactionIfNecessary(transaction);
                            } else {
                                // A null error, or an error of type NETWORK,
                                // PRODUCTS_NOT_REQUESTED, UNAVAILABLE or DISCONNECT, counts as
                                // retryable: the flag is reset and the next pass tries again. Any
                                // other error type drops the entry and shows a warning whose
                                // callback calls writePurchaseFailedMail.
                                if (error != null && error.getErrorType() != BillingError.ErrorType.NETWORK && error.getErrorType() != BillingError.ErrorType.PRODUCTS_NOT_REQUESTED && error.getErrorType() != BillingError.ErrorType.UNAVAILABLE && error.getErrorType() != BillingError.ErrorType.DISCONNECT) {
                                    removeUnverifiedTransaction(tx);
                                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.shop.purchase.error"), () -> ShopManager.writePurchaseFailedMail(transaction, error), 7.0f);
                                } else {
                                    tx.verifying = false;
                                }
                            }
                        });
                    }
                    // The age check also runs for entries that are in flight. For example, an
                    // entry created at time t is dropped on the first pass at or after t +
                    // 259200000.
                    if (System.currentTimeMillis() >= tx.creationTime + TRANSACTION_LIFETIME) {
                        txToRemove.add(tx);
                    }
                }
                // Expired entries are gathered first and removed after the loop, because removing
                // them during the for-each would throw ConcurrentModificationException.
                if (txToRemove.size() > 0) {
                    unverifiedTransactions.removeAll(txToRemove);
                    storeNow();
                }
            }
            // This is scheduled even when there is no consent, so the chain of passes never stops.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    onVerify();
                }
            }, VERIFY_INTERVAL);
        }
    }

    /**
     * On non-Android platforms every verified transaction is finished; on Android only consumable
     * products are finished.
     */
    private void finishTransactionIfNecessary(Transaction transaction) {
        Store store = ShopManager.getInstance().getStore();
        if (Gdx.app.getType() != Application.ApplicationType.Android || transaction.getProduct().getType() == ProductType.CONSUMABLE) {
            store.finishTransaction(transaction);
        }
    }
}

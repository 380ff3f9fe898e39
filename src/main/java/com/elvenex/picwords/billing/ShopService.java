/*
 * Talks to the shop server through Retrofit. One instance is built when the class loads, and every
 * request it sends goes to SERVER_URL with application-id, secret-key and application-type REST
 * headers; the test pair of keys is used when Debug.isDebugMode() is true at that moment.
 * verifyTransaction starts a retry chain in tryTransactionVerification that posts the purchase,
 * retries on transport failures, unexpected bodies or server error codes other than 301, and ends
 * by calling the VerificationCallback. redeemCoupon posts a code once and routes the outcome to
 * one of two callbacks.
 */
package com.elvenex.picwords.billing;

import com.jalbevio.commons.server.Service;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.elvenex.picwords.RemoteConfig;

import org.robovm.pods.Callback1;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopService extends Service<ShopAPI> {
    private static final String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID";
    private static final String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    private static final String BACKENDLESS_TEST_APP_ID = "YOUR_BACKENDLESS_TEST_APP_ID";
    private static final String BACKENDLESS_TEST_SECRET_KEY = "YOUR_BACKENDLESS_TEST_SECRET_KEY";

    /**
     * The shop server (coupons, purchase verification): the system property couponServer, by
     * default the stand-in server on this machine.
     */
    static final String SERVER_URL = System.getProperty("couponServer", "http://127.0.0.1:8089/");

    /**
     * The singleton is created eagerly, so the constructor runs once and the debug-mode choice of
     * headers is fixed then, not checked per request.
     */
    private static final ShopService instance = new ShopService();

    private ShopService() {
        // These builder settings apply to every ShopAPI call made through api below.
        getServiceBuilder()
                .baseUrl(SERVER_URL)
                .addHeader("application-id", Debug.isDebugMode() ? BACKENDLESS_TEST_APP_ID : BACKENDLESS_APP_ID)
                .addHeader("secret-key", Debug.isDebugMode() ? BACKENDLESS_TEST_SECRET_KEY : BACKENDLESS_SECRET_KEY)
                .addHeader("application-type", "REST")
                .useGsonConverter()
                .build(ShopAPI.class);
    }

    public static ShopService getInstance() {
        return instance;
    }

    /**
     * Only logs the problem: the identifier is wrapped in a NETWORK BillingError to reuse its
     * message format, and that message goes to Debug.err; the error object is never delivered to a
     * callback.
     */
    final void reportNetworkVerificationError(String identifier) {
        Debug.err("ShopService", new BillingError(
                BillingError.ErrorType.NETWORK,
                "Transaction verification network error: " + identifier
        ).getMessage());
    }

    /**
     * tries counts remaining retries, not attempts: from verifyTransaction a request is sent with
     * tries 10, 9, ... 0, so there are at most 11 requests, each retry scheduled with a 2f delay;
     * each chain ends in a single callback.onResult call.
     */
    final void tryTransactionVerification(int tries, Transaction transaction, VerificationCallback callback) {
        if (RemoteConfig.getInstance().shouldVerifyPurchases()) {
            api.verifyPurchase(new Purchase(transaction)).enqueue(new Callback<PurchaseVerificationResponse>() {
                @Override
                public void onFailure(Call<PurchaseVerificationResponse> call, Throwable e) {
                    // A call with no response at all is retried while tries is above zero; at zero
                    // the purchase is accepted as valid (true, no error) and the failure is only
                    // logged.
                    if (tries > 0) {
                        TimerUtils.schedule(
                                () -> tryTransactionVerification(tries - 1, transaction, callback),
                                2f
                        );
                    } else {
                        callback.onResult(transaction, true, null);
                        reportNetworkVerificationError(transaction.getIdentifier());
                    }
                    // The stack trace is printed on every failure, including ones that are then
                    // retried.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call<PurchaseVerificationResponse> call, Response<PurchaseVerificationResponse> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply counts as verified only when its body has a bundleId equal,
                        // ignoring case, to com.elvenex.picwords; a null body or another bundle
                        // goes down the same retry-then-accept path as a network failure.
                        if (response.body() != null && "com.elvenex.picwords".equalsIgnoreCase(response.body().bundleId)) {
                            callback.onResult(transaction, true, null);
                        } else {
                            if (tries > 0) {
                                TimerUtils.schedule(
                                        () -> tryTransactionVerification(tries - 1, transaction, callback),
                                        2f
                                );
                            } else {
                                callback.onResult(transaction, true, null);
                                reportNetworkVerificationError(transaction.getIdentifier());
                            }
                        }
                    } else {
                        // For a non-2xx reply the error body is parsed into a ServerError so its
                        // code can be checked.
                        ServerError error = new ServerError(response.errorBody());

                        // Error code 301 marks the transaction as rejected by the server
                        if (error.getCode() == 301) {
                            // Only this branch reports a transaction as invalid, and it does not
                            // retry.
                            callback.onResult(transaction, false, new BillingError(
                                    BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED,
                                    "Transaction fraud: " + transaction.getIdentifier()
                            ));
                        } else {
                            // Any other server error code is treated like a transient failure:
                            // retried, then accepted and logged once tries reaches zero.
                            if (tries > 0) {
                                TimerUtils.schedule(
                                        () -> tryTransactionVerification(tries - 1, transaction, callback),
                                        2f
                                );
                            } else {
                                callback.onResult(transaction, true, null);
                                reportNetworkVerificationError(transaction.getIdentifier());
                            }
                        }
                    }
                }
            });
        } else {
            // When RemoteConfig turns verification off, the transaction is accepted at once and no
            // request is sent.
            callback.onResult(transaction, true, null);
        }
    }

    /**
     * Unlike verification, redemption is tried once with no retry; success passes response.body()
     * without a null check, and a non-2xx reply passes a ServerError built from the error body as
     * the Throwable.
     */
    public void redeemCoupon(String couponCode, Callback1<Coupon> onSuccess, Callback1<Throwable> onFail) {
        api.redeemCoupon(new CouponCode(couponCode)).enqueue(new Callback<Coupon>() {
            @Override
            public void onFailure(Call<Coupon> call, Throwable e) {
                e.printStackTrace();
                // Both outcomes reach the caller through ThreadUtils.postRunnable rather than
                // straight from the Retrofit callback.
                ThreadUtils.postRunnable(() -> onFail.invoke(e));
            }

            @Override
            public void onResponse(Call<Coupon> call, Response<Coupon> response) {
                if (response.isSuccessful()) {
                    ThreadUtils.postRunnable(() -> onSuccess.invoke(response.body()));
                } else {
                    ServerError error = new ServerError(response.errorBody());
                    ThreadUtils.postRunnable(() -> onFail.invoke(error));
                }
            }
        });
    }

    public void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        // Starts the chain with 10 retries, so up to 11 requests in all.
        tryTransactionVerification(10, transaction, callback);
    }
}

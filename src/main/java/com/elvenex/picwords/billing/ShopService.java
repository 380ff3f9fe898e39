package com.elvenex.picwords.billing;

import com.elvenex.commons.server.Service;
import com.elvenex.commons.server.ServerError;
import com.elvenex.commons.util.Action;
import com.elvenex.commons.util.Debug;
import com.elvenex.commons.util.TimerUtils;
import com.elvenex.picwords.events.EventService;
import com.elvenex.picwords.server.AppConfig;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

import retrofit2.Callback;
import retrofit2.Response;

public class ShopService extends Service<ShopAPI> {
    private static final String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID";
    private static final String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    private static final String BACKENDLESS_TEST_APP_ID = "YOUR_BACKENDLESS_TEST_APP_ID";
    private static final String BACKENDLESS_TEST_SECRET_KEY = "YOUR_BACKENDLESS_TEST_SECRET_KEY";

    private static final ShopService instance = new ShopService();

    private ShopService() {
        getServiceBuilder()
                .baseUrl("https://api.backendless.com/v1/")
                .addHeader("application-id", Debug.shouldTestBilling() ? BACKENDLESS_TEST_APP_ID : BACKENDLESS_APP_ID)
                .addHeader("secret-key", Debug.shouldTestBilling() ? BACKENDLESS_TEST_SECRET_KEY : BACKENDLESS_SECRET_KEY)
                .addHeader("application-type", "REST")
                .useGsonConverter()
                .build(ShopAPI.class);
    }

    public static ShopService getInstance() {
        return instance;
    }

    final void reportNetworkVerificationError(String identifier) {
        EventService.getInstance().logException(new BillingError(
                BillingError.ErrorType.NETWORK,
                "Transaction verification network error: " + identifier
        ), false);
    }

    final void tryTransactionVerification(int tries, Transaction transaction, VerificationCallback callback) {
        if (AppConfig.getInstance().shouldVerifyPurchases()) {
            api.verifyPurchase(new Purchase(transaction)).enqueue(new Callback<PurchaseVerificationResponse>() {
                @Override
                public void onFailure(Throwable e) {
                    if (tries > 0) {
                        TimerUtils.schedule(
                                () -> tryTransactionVerification(tries - 1, transaction, callback),
                                2f
                        );
                    } else {
                        callback.onResult(transaction, true, null);
                        reportNetworkVerificationError(transaction.getIdentifier());
                    }
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Response<PurchaseVerificationResponse> response) {
                    if (response.isSuccess()) {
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
                        ServerError error = new ServerError(response.errorBody());

                        // Error code 301 marks the transaction as rejected by the server
                        if (error.getCode() == 301) {
                            callback.onResult(transaction, false, new BillingError(
                                    BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED,
                                    "Transaction fraud: " + transaction.getIdentifier()
                            ));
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
                    }
                }
            });
        } else {
            callback.onResult(transaction, true, null);
        }
    }

    public void redeemCoupon(String couponCode, Action<Coupon> onSuccess, Action<Throwable> onFail) {
        api.redeemCoupon(new CouponCode(couponCode)).enqueue(new Callback<Coupon>() {
            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                onFail.invoke(e);
            }

            @Override
            public void onResponse(Response<Coupon> response) {
                if (response.isSuccess()) {
                    onSuccess.invoke(response.body());
                } else {
                    onFail.invoke(new ServerError(response.errorBody()));
                }
            }
        });
    }

    public void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        tryTransactionVerification(10, transaction, callback);
    }
}

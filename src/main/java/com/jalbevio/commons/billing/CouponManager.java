/*
 * Drives coupon redemption from player input to feedback: it opens a platform text-input dialog,
 * sends non-blank input to the shop service, applies the returned coupon and shows a localized
 * notification for the outcome. Success and failure arrive as callbacks, and the failure path is
 * handled in handleRedeemError. A single eagerly created instance serves the whole app.
 */
package com.jalbevio.commons.billing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.server.ServerError;
import com.elvenex.picwords.billing.Coupon;
import com.elvenex.picwords.billing.CouponValidationError;
import com.elvenex.picwords.billing.ShopService;
import com.elvenex.picwords.localization.L;

import org.robovm.pods.Callback1;

public class CouponManager {

	private static final CouponManager instance = new CouponManager();

	public static CouponManager getInstance() {
		return instance;
	}

	private CouponManager() {
	}

	/**
	 * The completion runs exactly once on every path: cancel, blank input, server success and server
	 * failure.
	 */
	public void redeemCoupon(Runnable completion) {
		// The dialog title comes from localization, with empty initial text and a null hint.
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void canceled() {
				completion.run();
			}

			@Override
			public void input(final String text) {
				// Whitespace-only or null input never reaches the server and is reported as an
				// invalid code.
				if (text != null && !text.trim().equals("")) {
					ShopService.getInstance().redeemCoupon(text,
							//success
							(Callback1<Coupon>) coupon -> {
								String message = null;
								NotificationType type = null;
								if (coupon != null) {
									// Applies the reward before building the message, so the
									// notification shows the value after redemption, such as the
									// new credit total.
									long reward = coupon.redeem();
									switch (coupon.getType()) {
									case COINS:
										type = NotificationType.Credits;
										message = L.loc(L.NOTIFICATION_COUPON_SUCCESS_CREDITS, reward);
										break;
									case PREMIUM:
										type = NotificationType.Credits;
										message = L.loc(L.NOTIFICATION_COUPON_SUCCESS_PREMIUM, reward);
										break;
									case LEVEL:
										type = NotificationType.Info;
										message = L.loc(L.NOTIFICATION_COUPON_SUCCESS_LEVEL, reward);
										break;
									}
									// An UNKNOWN type matches no case and leaves message null, so
									// nothing is shown.
									if (message != null) {
										NotificationUtils.showNotification(type, message);
									}

								} else {
									// A successful call with an empty body is treated like an
									// invalid code and also logged.
									message = L.loc(L.NOTIFICATION_COUPON_INVALID, text);
									NotificationUtils.showNotification(NotificationType.Warning, message);
									new CouponValidationError("Success response body is empty").printStackTrace();
								}
								completion.run();
							}, 
							//failure
							(Callback1<Throwable>) error -> handleRedeemError(text, completion, error)
					);
				} else {
					String message = L.loc(L.NOTIFICATION_COUPON_INVALID, text);
					NotificationUtils.showNotification(NotificationType.Warning, message);
					completion.run();
				}
			}
			
		}, L.loc(L.DIALOG_SHOP_COUPON_INPUT), "", null);
	}

    static void handleRedeemError(String code, Runnable completion, Throwable error) {
        String message;
        // Server code 303 marks an invalid coupon and gets the same warning as blank input; any
        // other error, including null, shows a generic message and logs a stack trace.
        if ((error instanceof ServerError) && ((ServerError)error).getCode() == 303) { // Invalid coupon code
            message = L.loc(L.NOTIFICATION_COUPON_INVALID, code);
            NotificationUtils.showNotification(NotificationType.Warning, message);
        } else {
            message = L.loc(L.NOTIFICATION_ERROR);
            NotificationUtils.showNotification(NotificationType.Warning, message);
            if (error != null) {
                new CouponValidationError(error).printStackTrace();
            } else {
                new CouponValidationError("An unknown error happened").printStackTrace();
            }
        }
        completion.run();
    }
}

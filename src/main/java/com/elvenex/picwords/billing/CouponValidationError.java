/*
 * Throwable carrying a message or cause for logging coupon redemption failures.
 */
package com.elvenex.picwords.billing;

public class CouponValidationError extends Throwable {
	public CouponValidationError(String message) {
		super(message);
	}

	public CouponValidationError(Throwable cause) {
		super(cause);
	}
}

/*
 * Request body wrapping the coupon text a player typed for redemption.
 */
package com.elvenex.picwords.billing;

public class CouponCode {
	final String code;

	public CouponCode(String code) {
		this.code = code;
	}
}

/*
 * Retrofit declarations for the two server POST calls: redeeming a coupon code and verifying a
 * purchase.
 */
package com.elvenex.picwords.billing;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ShopAPI {
	
	@POST("servercode/events/redeemCoupon")
	Call<Coupon> redeemCoupon(@Body CouponCode code);
	
	@POST("servercode/events/verifyPurchase")
	Call<PurchaseVerificationResponse> verifyPurchase(@Body Purchase purchase);

}

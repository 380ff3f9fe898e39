/*
 * Declares the single remote call that posts a coupon code and yields a Coupon.
 */
package com.elvenex.picwords.shop;

import com.elvenex.picwords.server.Root;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ShopAPI {
    @Root("result")
    @POST("functions/redeemCoupon")
    Call<Coupon> redeemCoupon(@Body CouponCode code);
}

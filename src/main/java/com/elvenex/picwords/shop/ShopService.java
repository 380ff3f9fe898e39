/*
 * Provides one shared client for the shop's REST calls, configured once in the private constructor
 * with the base address, app id and key headers and a Gson converter, and api is then used for the
 * calls. redeemCoupon posts a code asynchronously and reports the outcome through an Action.
 */
package com.elvenex.picwords.shop;

import com.elvenex.picwords.server.Action;
import com.elvenex.picwords.server.Service;

import retrofit.Callback;
import retrofit.Response;

public class ShopService extends Service<ShopAPI> {
    private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
    private static final String PARSE_REST_API_KEY = "YOUR_PARSE_REST_API_KEY";
    private static final ShopService instance = new ShopService();

    private ShopService() {
        getServiceBuilder()
                .baseUrl("https://api.parse.com/1/")
                .addHeader("X-Parse-Application-Id", PARSE_APP_ID)
                .addHeader("X-Parse-REST-API-Key", PARSE_REST_API_KEY)
                .useGsonConverter()
                .build(ShopAPI.class);
    }

    public static ShopService getInstance() {
        return instance;
    }

    public void redeemCoupon(String code, Action<Coupon> completion) {
        api.redeemCoupon(new CouponCode(code)).enqueue(new Callback<Coupon>() {
            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                // A network failure is passed on as null, the same signal the coupon listener
                // treats as an invalid code.
                completion.invoke(null);
            }

            @Override
            public void onResponse(Response<Coupon> response) {
                completion.invoke(response.body());
            }
        });
    }
}

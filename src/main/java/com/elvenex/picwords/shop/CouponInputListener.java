/*
 * Handles the text dialog where a coupon code is typed: cancelling just runs the completion
 * callback, while entered text goes to ShopService, and the answer becomes an alert chosen by
 * coupon type, or an error alert naming the code when no coupon comes back. Either path ends by
 * running completion once.
 */
package com.elvenex.picwords.shop;

import com.badlogic.gdx.Input.TextInputListener;
import com.elvenex.picwords.screen.Screens;
import com.elvenex.picwords.util.Language;

class CouponInputListener implements TextInputListener {
    final CouponManager couponManager;
    final Runnable completion;

    CouponInputListener(CouponManager couponManager, Runnable completion) {
        this.couponManager = couponManager;
        this.completion = completion;
    }

    @Override
    public void canceled() {
        completion.run();
    }

    @Override
    public void input(String code) {
        ShopService.getInstance().redeemCoupon(code, coupon -> {
            String title = null;
            String message = null;

            if (coupon != null) {
                // redeem() is called before the type is looked at, and the value it returns fills
                // the success message's placeholder.
                long value = coupon.redeem();
                switch (coupon.getType()) {
                    case COINS:
                        title = Language.get("dialog.coupon.credits.success.title");
                        message = Language.get("dialog.coupon.credits.success.message", value);
                        break;
                    case PREMIUM:
                        title = Language.get("dialog.coupon.premium.success.title");
                        message = Language.get("dialog.coupon.premium.success.message", value);
                        break;
                    case LEVEL:
                        title = Language.get("dialog.coupon.level.success.title");
                        message = Language.get("dialog.coupon.level.success.message", value);
                        break;
                }
                // A type outside the three cases leaves title null, so no alert appears but
                // completion still runs.
                if (title != null) {
                    Screens.ui.showAlert(title, message);
                }
            } else {
                Screens.ui.showAlert(Language.get("dialog.coupon.error.title"), Language.get("dialog.coupon.error.message", code));
            }

            completion.run();
        });
    }
}

/*
 * A remove-ads button, visible only while ads are on, that offers a purchase in a confirm dialog.
 * On iOS it offers the RemoveAds product; on other platforms it offers Premium, whose message also
 * names its credits. Confirming shows loading in the dialog and calls ShopManager.purchaseProduct;
 * in that call's callback the dialog stops loading, the button's visibility becomes the opposite
 * of AccountData's premium flag, and the dialog is hidden.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;

public class RemoveAdsActor extends Button {

    public RemoveAdsActor() {
        super("remove-ads");
        // Visibility is set here from AdManager; after that, in this class, only the purchase
        // callback changes it.
        setVisible(AdManager.getInstance().areAdsOn());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boolean isIOS = Gdx.app.getType() == Application.ApplicationType.iOS;
                ShopProduct product;
                String message;
                if (isIOS) {
                    product = ShopProduct.RemoveAds;
                    message = L.loc("dialog.removeads.message", ShopManager.getInstance().getProduct(product).getFormattedPrice());
                } else {
                    product = ShopProduct.Premium;
                    message = L.loc("dialog.premium.message",
                            product.getCredits(),
                            ShopManager.getInstance().getProduct(product).getFormattedPrice());
                }
                DialogManager.getInstance().showConfirm(
                        L.loc("dialog.removeads.title"),
                        message,
                        L.loc("dialog.no"),
                        L.loc("dialog.yes"),
                        null,
                        dialog -> {
                            // The dialog shows loading until the callback passed to
                            // purchaseProduct runs.
                            dialog.startLoading();
                            ShopManager.getInstance().purchaseProduct(product, () -> {
                                dialog.endLoading();
                                setVisible(!AccountData.getInstance().isPremium());
                                DialogManager.getInstance().hideDialog();
                            });
                        });
            }
        });
    }
}

/*
 * Base for screens that share a full-screen background image, an optional slowly rotating stripes
 * image, and an optional black strip at the bottom that makes room for a banner ad. setupStage
 * builds the background and, when hasBannerAd() is true, the strip; the stripes exist only if a
 * subclass calls setupStripes. layout sizes and centres all three each time the screen is laid
 * out, and willShow and willHide fade the stripes in and out. The strip takes its height from
 * AdManager, reports height changes back through onBannerHeightChanged, and turns a tap into an
 * offer to buy removal of ads.
 */
package com.elvenex.picwords.screens;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;

import org.robovm.pods.ads.AdsNetwork;

public abstract class BackgroundScreen extends AbstractScreen
{
    protected Image background;
    protected BaseWidgetGroup bannerSection;
    protected Image stripes;

    private void setupBackground()
    {
        background = new Image("background");
        addActor(background);
    }

    private void setupBannerSection()
    {
        bannerSection = new BannerSection(this);
        addActor(bannerSection);
    }

    /**
     * Only valid after setupStage has created the background; before that the field is null.
     */
    public void disableBackground()
    {
        background.setVisible(false);
    }

    @Override
    public void layout(int width, int height)
    {
        super.layout(width, height);

        /* Layout background */
        background.setSizeX(1, 1);
        background.setPositionX(0.5f, 0.5f, Align.center);

        /* Layout stripes */
        if (stripes != null)
        {
            // Width is passed as -1 and height as twice the screen height in pixels, making the
            // image larger than the screen it rotates over.
            stripes.setSizeX(-1, 2 * Gdx.graphics.getHeight());
            stripes.setPositionX(0.5f, 0.5f, Align.center);
            // A centre origin makes the endless rotation started in setupStripes turn in place
            // around the screen centre.
            stripes.setOrigin(Align.center);
        }

        /* Layout banner section */
        if (bannerSection != null)
        {
            ((BannerSection) bannerSection).resize();
            // After the resize on the line above, the strip is anchored by its bottom edge to the
            // bottom of the screen; the cast is needed because the field is declared as
            // BaseWidgetGroup.
            bannerSection.setPositionX(0.5f, 0, Align.bottom);
        }
    }

    /**
     * Called only when AdManager reports a new banner height, with the strip height computed by
     * BannerSection.resize; layout and willShow resize the strip without calling it. It is empty
     * here, so subclasses override it to react to the strip's new height.
     */
    protected void onBannerHeightChanged(float height)
    {

    }

    @Override
    public void setupStage()
    {
        setupBackground();
        // hasBannerAd decides once, at stage setup, whether the strip exists; every later use
        // checks bannerSection for null.
        if (hasBannerAd()) setupBannerSection();
    }

    /**
     * Creates the stripes hidden and fully transparent, so nothing shows until willShow fades them
     * in; the 360-degree turn every 15 seconds repeats forever. The image is returned so the
     * subclass can adjust it further.
     */
    protected Image setupStripes()
    {
        stripes = new Image("bg-stripes");
        stripes.setAlpha(0);
        stripes.setVisible(false);
        stripes.addAction(Actions.forever(Actions.rotateBy(360, 15f)));
        addActor(stripes);
        return stripes;
    }

    @Override
    public void willHide()
    {
        super.willHide();

        if (stripes != null)
        {
            // Fades out over 0.3 seconds and only then hides, so the fade can be seen before the
            // actor stops being drawn.
            stripes.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
        }
    }

    @Override
    public void willShow()
    {
        super.willShow();

        // Refreshes the strip height from AdManager each time the screen is shown, without
        // notifying onBannerHeightChanged.
        if (bannerSection != null) ((BannerSection) bannerSection).resize();

        if (stripes != null)
        {
            // Made visible before the fade-in starts, undoing the hide at the end of the willHide
            // sequence.
            stripes.setVisible(true);
            stripes.addAction(Actions.fadeIn(0.3f));
        }
    }

    /**
     * Black full-width strip whose height follows the banner ad; it keeps its screen so it can
     * report height changes.
     */
    private static class BannerSection extends BaseWidgetGroup
    {
        private final BackgroundScreen screen;

        public BannerSection(BackgroundScreen screen)
        {
            this.screen = screen;

            setBackground("fill");
            setColor(Color.BLACK);
            resize();
            addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Taps do nothing unless the privacy manager reports consent.
                    if (PrivacyManager.getInstance()
                                      .hasConsent())
                    {
                        ShopProduct product;
                        String message;
                        // iOS offers the RemoveAds product and every other platform offers
                        // Premium, whose message also includes the product's credit count; both
                        // messages show the store's formatted price.
                        if (Gdx.app.getType() == Application.ApplicationType.iOS)
                        {
                            product = ShopProduct.RemoveAds;
                            message = L.loc("dialog.removeads.message",
                                             ShopManager.getInstance()
                                                        .getProduct(product)
                                                        .getFormattedPrice());
                        }
                        else
                        {
                            product = ShopProduct.Premium;
                            message = L.loc("dialog.premium.message",
                                             product.getCredits(),
                                             ShopManager.getInstance()
                                                        .getProduct(product)
                                                        .getFormattedPrice());
                        }

                        DialogManager.getInstance()
                                     .showConfirm(L.loc("dialog.removeads.title"),
                                            message,
                                            L.loc("dialog.no"),
                                            L.loc("dialog.yes"),
                                            null,
                                            (dialog) ->
                                            {
                                                // The dialog shows a loading state while the
                                                // purchase runs; the completion below ends it, hides
                                                // the strip if the account is now premium, and
                                                // closes the dialog.
                                                dialog.startLoading();
                                                ShopManager.getInstance()
                                                           .purchaseProduct(product,
                                                                   () ->
                                                                   {
                                                                       dialog.endLoading();
                                                                       BannerSection.this.setVisible(
                                                                               !AccountData.getInstance()
                                                                                           .isPremium());
                                                                       DialogManager.getInstance()
                                                                                    .hideDialog();
                                                                   });
                                            });
                    }
                }
            });

            // Every banner height change reported by AdManager resizes the strip and passes the
            // new height on to the screen.
            AdManager.getInstance()
                     .registerBannerHeightChangeListener((height) -> sizeChanged(height));
        }

        private void sizeChanged(float bannerHeight)
        {
            screen.onBannerHeightChanged(resize(bannerHeight));
        }

        public float resize()
        {
            return resize(AdManager.getInstance()
                                   .getBannerHeight());
        }

        /**
         * Height is the banner height plus the bottom safe inset. It is forced to 0 when ads are
         * off or the AdMob network is not initialised, and raised to 50 when the two parts add up
         * to 0. For example, banner 90 and inset 34 give 124, while banner 0 and inset 0 give 50.
         * The width always matches the screen width, and the chosen height is returned.
         */
        private float resize(float bannerHeight)
        {
            float height = bannerHeight + Gdx.graphics.getSafeInsetBottom();
            if (!AdManager.getInstance()
                          .areAdsOn() || !AdManager.getInstance()
                          .isNetworkInitialized(AdsNetwork.AdMob)) height = 0;
            else if (height == 0) height = 50;
            setSize(Gdx.graphics.getWidth(), height);
            return height;
        }
    }
}

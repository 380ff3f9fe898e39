/*
 * Builds the top navigation bar: a back button, a settings button and a credits and shop section
 * over a background, with a translucent black strip drawn behind it. The constructor starts it
 * transparent and invisible; show() refreshes the credits and fades it in, and hide() fades it out
 * and then makes it invisible. The back and settings buttons move or resize through actions, and
 * layout() places them from Navigation's back-button flag and the settingsButtonShown field,
 * leaving alone whatever an action is still animating. Credit changes reach the shop label through
 * a PlayerProgress listener registered in the constructor.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.NavigationBar;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.scene.dialogs.ShopDialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

public class AppNavigationBar extends BaseWidgetGroup implements NavigationBar {

    private static final float BACK_BUTTON_ANIM_DURATION = 0.4f;
    private static final float FADE_DURATION = 0.5f;
    private static final float CENTER_Y = 0.52f;

    /**
     * Black fill at 30% alpha; layout() makes it twice the bar height and starts it at the bar's
     * mid-height, so it covers the upper half of the bar and the same height again above it.
     */
    private final Sprite darkTop;
    private BigTapButton backButton;
    private BigTapButton settingsButton;
    private ShopSection shopSection;
    /**
     * Target state of the settings button, not its animated size; click handling and layout() read
     * it, and show/hideSettingsButton only act when it changes.
     */
    private boolean settingsButtonShown;

    /**
     * Bar height is 8% of the screen height, e.g. 153.6 on a 1920-pixel-tall screen; the settings
     * button also uses it for its size and position.
     */
    public static float HEIGHT() {
        return Gdx.graphics.getHeight() * 0.08f;
    }

    public AppNavigationBar() {
        // Alpha 0 and invisible, so nothing shows until show() fades the bar in.
        setAlpha(0);
        setVisible(false);

        setBackground("navigationbar");

        setupBackButton();
        setupSettingsButton();
        setupShopSection();

        darkTop = new Sprite(AppSkin.getInstance().getRegion("fill"));
        darkTop.setColor(0, 0, 0, 0.30f);

        LabelDrawLayer labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);
        labelDrawLayer.addLabel(shopSection.getLabel());

        // Keeps the credits label current while the bar exists; show() also sets it from
        // getAvailableCredits().
        PlayerProgress.getInstance().listenForCreditsAmountChanged(amount -> updateCreditsAmount(amount));
    }

    /**
     * The bar's top sits 62% of the top safe inset below the screen top, e.g. 62 pixels for a
     * 100-pixel inset.
     */
    private float getSafeAreaOffset() {
        return Gdx.graphics.getSafeInsetTop() * 0.62f;
    }

    private void setupBackButton() {
        backButton = new BigTapButton("icon-back");
        addActor(backButton);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored while Navigation reports no back button, when the button sits past the
                // bar's left edge, or while the bar is not touchable.
                if (Navigation.getInstance().isBackButtonShown() && AppNavigationBar.this.isTouchable()) {
                    ScreenManager.getInstance().popScreen();
                    AudioManager.getInstance().playSound("click");
                }
            }
        });
    }

    private void setupSettingsButton() {
        settingsButton = new BigTapButton("icon-settings");
        // Starts collapsed to zero size; showSettingsButton() grows it.
        settingsButton.setSize(0, 0);
        addActor(settingsButton);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is checked instead of the size, so a click during the shrink animation
                // does nothing.
                if (settingsButtonShown && AppNavigationBar.this.isTouchable()) {
                    DialogManager.getInstance().showDialog(SettingsDialog.class);
                    AudioManager.getInstance().playSound("click");
                }
            }
        });
    }

    private void setupShopSection() {
        shopSection = new ShopSection();
        addActor(shopSection);
    }

    private void updateCreditsAmount(int amount) {
        shopSection.updateCreditsAmount(amount);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // darkTop is drawn before the bar's own background, so the background paints over its
        // lower half.
        if (isVisible()) {
            darkTop.draw(batch, parentAlpha);
        }
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    public void hide() {
        // The bar is made invisible only after the fade, so it stays drawn while its alpha falls.
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(FADE_DURATION), com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
    }

    @Override
    public void hideBackButton() {
        backButton.clearActions();
        // Slides the button until its right edge reaches x 0, off the bar's left side; clearing
        // actions first drops a pending delayed slide-in from showBackButton().
        backButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0, getHeight() * 0.5f, Align.right, BACK_BUTTON_ANIM_DURATION, Interpolation.sineOut));
    }

    public void hideSettingsButton() {
        if (settingsButtonShown) {
            settingsButtonShown = false;
            settingsButton.clearActions();
            // layout() leaves the size alone while this runs and forces 0 by 0 afterwards, because
            // settingsButtonShown is already false.
            settingsButton.addAction(Actions.sizeToAligned(0, 0, Align.center, FADE_DURATION, Interpolation.swingIn));
        }
    }

    @Override
    public void layout() {
        super.layout();
        setSizeX(1, HEIGHT());
        // The bar is pinned below the screen top only when no action runs on it.
        if (!hasActions()) {
            setPositionX(0.5f, Gdx.graphics.getHeight() - getSafeAreaOffset(), Align.top);
        }

        backButton.setSizeX(-1, 1.0f);
        // Set on every layout whether or not a slide action runs, using the same end positions the
        // show and hide actions move to.
        if (Navigation.getInstance().isBackButtonShown()) {
            backButton.setPositionX(0.04f, CENTER_Y, Align.left);
        } else {
            backButton.setPositionX(0, CENTER_Y, Align.right);
        }

        // Size is forced only when no grow or shrink action runs, so layout() does not cut the
        // animation short.
        if (!settingsButton.hasActions()) {
            if (settingsButtonShown) {
                settingsButton.setSizeX(-1, 1.0f);
            } else {
                settingsButton.setSize(0, 0);
            }
        }
        // Repositioned only while the height is zero, i.e. before growing or after shrinking; x is
        // 0.7 bar heights, e.g. 107.52 for a 153.6 bar.
        if (settingsButton.getHeight() <= 0) {
            settingsButton.setPositionX(HEIGHT() * 0.7f, CENTER_Y, Align.center);
            settingsButton.setOrigin(Align.center);
        }

        // Smaller of 47% of the screen width and 30% of its height; on 1080x1920 that is
        // min(507.6, 576) = 507.6.
        float shopSectionSize = Math.min(Gdx.graphics.getWidth() * 0.47f, Gdx.graphics.getHeight() * 0.3f);
        shopSection.setSizeX(shopSectionSize, 0.70f);
        shopSection.setPositionX(0.55f, CENTER_Y, Align.center);

        darkTop.setSize(getWidth(), getHeight() * 2);
        darkTop.setPosition(getX(), getY() + getHeight() * 0.5f);
    }

    @Override
    public void show() {
        updateCreditsAmount(PlayerProgress.getInstance().getAvailableCredits());

        // Clearing actions drops a pending hide, so it cannot set the bar invisible after this
        // call.
        clearActions();
        setVisible(true);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(FADE_DURATION));
    }

    @Override
    public void showBackButton() {
        backButton.clearActions();
        // Waits 0.4 s, then slides the left edge to 4% of the bar width at mid-height, the spot
        // layout() uses while the back button is shown.
        backButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(BACK_BUTTON_ANIM_DURATION, com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(getWidth() * 0.04f, getHeight() * 0.5f, Align.left, BACK_BUTTON_ANIM_DURATION, Interpolation.circleOut)));
    }

    public void showSettingsButton() {
        if (!settingsButtonShown) {
            settingsButtonShown = true;
            settingsButton.clearActions();
            // After a 0.3 s delay it grows in 0.4 s to a bar-height-tall size whose width comes
            // from the icon's aspect ratio.
            settingsButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f, Actions.sizeToAligned(settingsButton.getAutoWidth(HEIGHT()), HEIGHT(), Align.center, 0.4f, Interpolation.swingOut)));
        }
    }

    /**
     * Group whose auto width and height come from its icon's proportions, while its layout() sizes
     * the icon inside it and centres it.
     */
    private static class BigTapButton extends BaseWidgetGroup {
        private final Image icon;

        public BigTapButton(String iconDrawableName) {
            icon = new Image(iconDrawableName);
            addActor(icon);
        }

        @Override
        public float getAutoHeight(float width) {
            return icon.getAutoHeight(width);
        }

        @Override
        public float getAutoWidth(float height) {
            return icon.getAutoWidth(height);
        }

        @Override
        public void layout() {
            super.layout();
            icon.setSizeX(-1, 0.6f);
            icon.setPositionX(0.5f, 0.5f, Align.center);
        }
    }

    /**
     * Rounded inset with the coins icon on the left, the credits label in the middle and a shop
     * button on the right; a click on the section opens ShopDialog and plays the click sound.
     */
    private static class ShopSection extends BaseWidgetGroup {
        private final Label credits;
        private final Image creditsIcon;
        private final Button buyButton;

        public ShopSection() {
            setBackground("navigationbar-inset-roundedrect");

            credits = new Label(Align.left);
            addActor(credits);

            creditsIcon = new Image("icon-coins");
            addActor(creditsIcon);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    DialogManager.getInstance().showDialog(ShopDialog.class);
                    AudioManager.getInstance().playSound("click");
                }
            });

            buyButton = new Button("shop");
            addActor(buyButton);
        }

        public Label getLabel() {
            return credits;
        }

        @Override
        public void layout() {
            super.layout();
            creditsIcon.setSizeX(-1, 0.85f);
            creditsIcon.setPositionX(0.06f, 0.5f, Align.left);

            buyButton.setSizeX(-1, 0.85f);
            buyButton.setPositionX(0.98f, 0.5f, Align.right);

            // The label gets 90% of the gap between creditsIcon.getX(Align.right) and the buy button,
            // centred in it. A gap from 100 to 400 gives a 270-wide label at x 115.
            float sectionWidth = buyButton.getX() - creditsIcon.getX(Align.right);
            float labelWidth = 0.9f * sectionWidth;
            float labelX = creditsIcon.getX(Align.right) + (sectionWidth - labelWidth) / 2.0f;
            credits.setSizeX(labelWidth, 0.5f);
            credits.setPositionX(labelX, 0.5f, Align.left);
        }

        public void updateCreditsAmount(int amount) {
            credits.setText(amount);
        }

    }


}

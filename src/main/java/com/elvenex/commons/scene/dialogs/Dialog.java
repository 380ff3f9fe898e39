/*
 * Base class for modal dialog widgets. It builds a title label, a loading overlay with a spinning
 * image, a close button and a full-screen shadow, then lets a subclass add content through setup()
 * and supply text through getTitle(). The package-private show() and hide() flip the shown flag at
 * once, call the willShow/willHide hooks, animate according to getAnimationStyle(), and call
 * didShow/didHide only when the animation finishes. The shadow fades in and out with the dialog
 * and is painted by this class's draw() rather than its own. Sizes come from DialogStyle fractions
 * multiplied by the screen height.
 */
package com.elvenex.commons.scene.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.commons.graphics.AppSkin;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.scene.BaseWidgetGroup;
import com.elvenex.commons.scene.Button;
import com.elvenex.commons.scene.Image;
import com.elvenex.commons.scene.Label;
import com.elvenex.commons.scene.Table;
import com.elvenex.commons.util.SizeUtils;

/**
 * The base of all other dialogs.
 */
public abstract class Dialog extends BaseWidgetGroup {
    protected BaseWidgetGroup close; // Close button
    protected Table loading; // Loading table with spinning animation
    protected Label titleLabel; // Dialog title

    /**
     * Must be set before anything else in the constructor, because Shadow and every setup helper
     * read it.
     */
    protected DialogStyle style; // Stores styling info

    protected final Shadow shadow;

    /**
     * Set at the start of show() and hide(), not when their animations end, so it already reports
     * the target state while an animation is still running.
     */
    private boolean shown;

    /**
     * Order matters here: the style first, then the shadow, then the widgets. setup() and
     * getTitle() run from this superclass constructor, so a subclass's field initializers have not
     * run yet when they are called.
     */
    public Dialog() {
        // Sets style to default
        setStyle(skin.get(DialogStyle.class));

        // Background shadow, which covered all screen
        shadow = new Shadow(this);
        // Added as a child but drawn by draw() below, so it still receives touches and actions.
        addActor(shadow);

        // Background of the dialog
        setBackground(AppSkin.getInstance().getDrawable("dialog-bg"));

        // Transform is needed so that scaling from the centre visibly shrinks the dialog and its
        // children.
        setTransform(true);
        // Starts hidden at the collapsed end of its animation (alpha 0 for Fade, scale 0 for
        // Scale), so that show() animates from there.
        setVisible(false);

        if (getAnimationStyle() == DialogAnimationStyle.Fade) {
            setAlpha(0F);

        } else if (getAnimationStyle() == DialogAnimationStyle.Scale) {
            setScale(0F);
        }

        setupTitle();
        setupLoading();
        setupCloseButton();
        setup();
        onLanguageChanged(Localization.getInstance().getLanguage());
    }

    /**
     * Animates shadow to make it disappear.
     */
    private void hideShadow() {
        shadow.clearActions();
        shadow.addAction(fadeOut(.2F));
    }

    private void setupCloseButton() {
        close = new BaseWidgetGroup();
        // The hit area is 1.2 times the button. For example, a screen height of 1000 and a
        // closeButtonSize of .07 give a 70 px button inside an 84 px container.
        close.setSize(Gdx.graphics.getHeight() * style.closeButtonSize * 1.2F, Gdx.graphics.getHeight() * style.closeButtonSize * 1.2F);

        // The close button is always created and only hidden, so layout() and startLoading() can
        // move it without a null check.
        close.setVisible(isCloseEnabled());
        addActor(close);

        Button button = new Button("close");
        button.setSizeX(-1F, Gdx.graphics.getHeight() * style.closeButtonSize);

        close.addActor(button);
        button.setPositionX(0.5F, 0.5F, Align.center);

        // The listener sits on the container, so a click in the padding around the button also
        // asks DialogManager to hide this dialog.
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DialogManager.getInstance().hideDialog(Dialog.this);
            }
        });
    }

    private void setupLoading() {
        loading = new Table();
        loading.setName("loading");
        loading.setBackground(getBackground());
        // Starts grey and fully transparent. startLoading() fades it to alpha .7, and endLoading()
        // fades it back out.
        loading.setColor(.3F, .3F, .3F, .0F);
        loading.setVisible(false);
        // Once it is in front, the overlay takes touches instead of the dialog's controls
        // underneath it.
        loading.setTouchable(Touchable.enabled);

        Image image = new Image("dialog-loading");
        image.setSizeX(-1, Gdx.graphics.getHeight() * style.loadingSpinnerSize);
        image.setOrigin(Align.center);

        // The origin is set to the centre first so the endless -360 degree turn every .8 s spins
        // the image in place.
        image.addAction(forever(rotateBy(-360, .8F)));

        loading.add(image).row();
        addActor(loading);
    }

    private void setupTitle() {
        titleLabel = new Label(null, Align.center, style.titleColor, style.titleStyle);
        addActor(titleLabel);
    }

    /**
     * Animates shadow to make it appear.
     */
    private void showShadow() {
        shadow.clearActions();
        shadow.addAction(fadeIn(.2F));
    }

    /**
     * Is called after the dialog has been completely hidden.
     */
    protected void didHide() {
    }

    /**
     * Is called after the dialog has been fully shown.
     */
    protected void didShow() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skipped while fully transparent. Calling it before super.draw puts the shadow beneath
        // the dialog's background and children.
        if (shadow.getAlpha() > 0F) {
            shadow.drawImmediate(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Hides loading with animation.
     */
    public void endLoading() {
        loading.clearActions();
        loading.addAction(sequence(fadeOut(.1F), visible(false)));
    }

    public DialogAnimationStyle getAnimationStyle() {
        return DialogAnimationStyle.Scale;
    }

    public float getDialogHeight() {
        return 0.5F;
    }

    public float getDialogWidth() {
        // The dialog is wider in portrait (0.9) than in landscape (0.7).
        return SizeUtils.isLandscape() ? 0.7F : 0.9F;
    }

    public DialogStyle getStyle() {
        return style;
    }

    /**
     * @return Is used for dialog's title.
     */
    public abstract String getTitle();

    /**
     * Hides dialog with animation.
     */
    void hide() {
        shown = false;
        willHide();

        // Cancels a show animation still in progress, so didShow cannot fire after the dialog has
        // started hiding.
        clearActions();

        if (getAnimationStyle() != DialogAnimationStyle.None) {
            hideShadow();
        }

        // Disabled immediately, so the dialog ignores clicks while it animates out.
        setTouchable(Touchable.disabled);

        switch (getAnimationStyle()) {
            case Fade:
                addAction(sequence(
                    Actions.fadeOut(style.animationDuration, com.badlogic.gdx.math.Interpolation.linear),
                    visible(false), run(this::didHide))
                );
                break;

            case Scale:
                setOrigin(Align.center);
                // swingIn overshoots slightly before collapsing. Only after reaching scale 0 does
                // the dialog become invisible and didHide run.
                addAction(sequence(scaleTo(.0F, .0F, style.animationDuration, com.badlogic.gdx.math.Interpolation.swingIn), visible(false), run(this::didHide)));
                break;

            case None:
            default:
                // Resets both alpha and scale so that a later animated show starts from a
                // collapsed state whichever style it uses.
                setVisible(false);
                setAlpha(0F);
                setScale(0F);
                didHide();
                break;
        }
    }

    protected boolean isCloseEnabled() {
        return true;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Used to resize and reposition dialog and its elements.
     */
    @Override
    public void layout() {
        super.layout();
        setSizeX(getDialogWidth(), getDialogHeight());

        loading.setSizeX(1F, 1F);
        titleLabel.setSizeX(.7F, Gdx.graphics.getHeight() * style.titleHeight);
        // For example, a screen height of 1000 with titleHeight .032 gives a 32 px title, placed
        // 32 px below the dialog's top edge.
        titleLabel.setPositionX(0.5F, getHeight() - Gdx.graphics.getHeight() * style.titleHeight, Align.top);

        // The close button sits inset by half a percent of the dialog width, 3.5 px on a 700 px
        // dialog.
        float margin = getWidth() * 0.005F;
        close.setPosition(getWidth() - margin, getHeight() - margin, Align.topRight);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // getTitle() is read again on every language change, so a subclass can return localized
        // text.
        titleLabel.setText(getTitle());
    }

    void onScreenResize(int width, int height) {
        // The shadow is resized to the new screen before the dialog lays itself out.
        shadow.layout();
        layout();
    }

    @Override
    public void reset() {
    }

    public void setStyle(DialogStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null.");
        }
        this.style = style;
    }

    /**
     * Used to add content to this dialog.
     */
    protected abstract void setup();

    /**
     * Shows dialog with animation.
     */
    void show() {
        shown = true;
        // Brought in front of its siblings so it draws and receives touches above anything added
        // earlier.
        toFront();
        willShow();

        clearActions();

        if (getAnimationStyle() != DialogAnimationStyle.None) {
            showShadow();
        }

        setVisible(true);
        setTouchable(Touchable.enabled);

        switch (getAnimationStyle()) {
            case Fade:
                addAction(sequence(Actions.fadeIn(style.animationDuration, com.badlogic.gdx.math.Interpolation.linear), run(this::didShow)));
                break;

            case Scale:
                setOrigin(Align.center);
                // swingOut overshoots past full size, then settles at scale 1 before didShow runs.
                addAction(sequence(Actions.scaleTo(1F, 1F, style.animationDuration, com.badlogic.gdx.math.Interpolation.swingOut), run(this::didShow)));
                break;

            case None:
            default:
                setAlpha(1F);
                setScale(1F);
                didShow();
                break;
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Re-centres the origin and position after every size change so that scaling stays centred
        // on screen.
        setOrigin(Align.center);
        setPositionX(0.5F, 0.5F, Align.center);
        shadow.layout();

        // loading is null until setupLoading() runs in the constructor, so any size change before
        // that skips it.
        if (loading != null) {
            loading.setSizeX(-1F, -1F);
        }
    }

    /**
     * Shows loading with animation.
     */
    public void startLoading() {
        // The overlay is raised above the content, and then the close button is raised above the
        // overlay, so the dialog can still be closed while loading.
        loading.toFront();
        loading.clearActions();

        loading.setVisible(true);
        loading.addAction(alpha(.7F, .1F));

        close.toFront();
    }

    /**
     * Is called when dialog begins hiding, but before is completely hidden.
     */
    protected void willHide() {
    }

    /**
     * Is called when dialog begins shown, but before it's completely shown.
     */
    protected void willShow() {
        // A subclass that overrides this without calling super skips hiding the loading overlay
        // and the layout pass before the dialog appears.
        endLoading();

        layout();
    }

    /**
     * Style values for Dialog.
     */
    public static class DialogStyle {
        /**
         * Size fields are multiplied by Gdx.graphics.getHeight() where they are used.
         */
        public float animationDuration = .35F;
        /**
         * All three size fractions are scaled by screen height, so a height of 800 gives a 56 px
         * close button.
         */
        public float closeButtonSize = .07F;
        public float loadingSpinnerSize = .06F;
        public Color messageColor = Color.WHITE;
        /**
         * The drawable name loaded by Shadow. It is tinted by shadowColor, whose alpha is
         * multiplied by the shadow's animated alpha.
         */
        public String shadow = "dialog-shadow";
        public Color shadowColor = Color.WHITE;
        public String titleStyle = "default";
        public float titleHeight = .032F;
        public Color titleColor = Color.WHITE;
    }
}

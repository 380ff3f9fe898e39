/*
 * Defines an abstract modal dialog widget: a centered, transformable group with a full-screen
 * shadow, a title label, a close-button container and a dimmed loading overlay, all sized from
 * screen height and the fields of a DialogStyle. show() and hide() run the enter and exit
 * animation chosen by the style's animation string. They call willShow/didShow and
 * willHide/didHide around it so subclasses can hook into each phase. The shadow is a child actor
 * that does not draw itself; Dialog.draw paints it first so it sits behind the dialog. The shown
 * flag, shadow alpha and touchability are updated together by show() and hide().
 */
package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.g2d.Batch;

import org.robovm.pods.Util;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public abstract class Dialog extends BaseWidgetGroup {

  protected BaseWidgetGroup close;
  protected Button closeButton;
  protected Table loading;
  protected Label titleLabel;
  protected final Dialog.Shadow shadow;

  protected DialogStyle style;
  private boolean shown;

  public Dialog() {
    this("default");
  }

  public Dialog(final String style) {
    this(AppSkin.getInstance().get(style, DialogStyle.class));
  }

  /**
   * The style is assigned first because the Shadow constructor and the setup methods below read
   * it.
   */
  public Dialog(final DialogStyle style) {
    setStyle(style);

    shadow = new Shadow();
    addActor(shadow);

    if (style.background != null) {
      setBackground(AppSkin.getInstance().getDrawable(style.background));
    }
    // Transform is on so the scale animations resize the whole dialog around its origin. Alpha or
    // scale start at 0 so the first show() animates up from invisible.
    setTransform(true);
    setVisible(false);
    switch (style.animation) {
      case "fade":
        setAlpha(0f);
        break;
      case "curve":
      case "scale":
        setScale(0f);
        break;
    }

    setupTitle();
    setupLoading();
    setupCloseButton();
  }

  protected abstract void setup();

  @Override
  protected void sizeChanged() {
    super.sizeChanged();

    // Re-centres the dialog after every size change and re-fits the shadow and loading overlay to
    // the new size.
    setOrigin(Align.center);
    setPositionX(0.5f, 0.5f, Align.center);

    shadow.layout();
    if (loading != null) {
      loading.setSizeX(-1, -1);
    }
  }

  @Override
  public void layout() {
    super.layout();

    // Width comes from getDialogWidth(), which gives 0.5 in landscape and 0.9 otherwise, and
    // height from getDialogHeight().
    setSizeX(getDialogWidth(), getDialogHeight());
    setOrigin(Align.center);
    // Centring is skipped while actions run so a layout pass does not snap the dialog out of a
    // running move or scale animation.
    if (!hasActions()) {
      setPositionX(0.5f, 0.5f, Align.center);
    }

    shadow.layout();
    loading.setSizeX(1, 1);
    // Title height is screen height times titleHeight. For example, 1920 * 0.032 = 61.44, and the
    // vertical argument on the next line becomes getHeight() - 61.44 * 1.35 = getHeight() - 82.94.
    titleLabel.setSizeX(0.7f, Gdx.graphics.getHeight() * style.titleHeight);
    titleLabel.setPositionX(0.5f, getHeight() - titleLabel.getHeight() * 1.35f, Align.top);

    // The close container sits with its top-right corner inset from the dialog's corner by a
    // fraction of its own width. For example, a 168-wide container with offset 0.07 is inset 11.76
    // on each axis.
    final float offset = close.getWidth() * style.closeButtonOffset;
    close.setPosition(getWidth() - offset, getHeight() - offset, Align.topRight);
    close.toFront();
  }

  @Override
  public void onLanguageChanged(final Language language) {
    super.onLanguageChanged(language);
    titleLabel.setText(getTitle());
  }

  @Override
  public void reset() {

  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The shadow is skipped while fully transparent and drawn before the group itself, so it ends
    // up behind the dialog.
    if (shadow.getAlpha() > 0) {
      shadow.drawImmediate(batch, parentAlpha);
    }
    super.draw(batch, parentAlpha);
  }

  public float getDialogHeight() {
    return 0.5f;
  }

  public float getDialogWidth() {
    return SizeUtils.isLandscape() ? 0.5f : 0.9f;
  }

  public DialogStyle getStyle() {
    return style;
  }

  public void setStyle(DialogStyle style) {
    if (style == null) {
      throw new IllegalArgumentException("style cannot be null.");
    }
    this.style = style;
  }

  public boolean isShown() {
    return shown;
  }

  // Loading

  public void startLoading() {
    loading.toFront();
    loading.clearActions();
    loading.setVisible(true);
    loading.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.7f, 0.1f));
    close.toFront();
  }

  /**
   * Cancels any running fade-in, then fades out over 0.1s and only afterwards makes the overlay
   * invisible.
   */
  public void endLoading() {
    loading.clearActions();
    loading.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.1f), com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
  }

  // Input Events

  public boolean keyTyped(char character) {
    return false;
  }

  public boolean keyUp(int keyCode) {
    return false;
  }

  protected boolean canHideByKey() {
    return true;
  }

  public boolean keyDown(int keycode) {
    return false;
  }

  // ---------------------------------------------------------------------------------------------
  // Animation
  // ---------------------------------------------------------------------------------------------

  protected boolean isCloseEnabled() {
    return true;
  }

  /**
   * endLoading clears any overlay left from an earlier showing before the dialog is laid out and
   * revealed.
   */
  protected void willShow() {
    endLoading();
    layout();
    if (close != null) close.setVisible(isCloseEnabled());
  }

  protected void didShow() {}

  protected void willHide() {}

  protected void didHide() {}

  /**
   * Order matters here. willShow runs before clearActions, and clearActions cancels a running hide
   * animation whose pending visible(false) and didHide would otherwise fire after this show.
   */
  void show() {
    shown = true;
    toFront();
    willShow();
    clearActions();

    // With no animation the shadow is not faded in, so its alpha stays as it was.
    if (style.animation != null && !style.animation.equalsIgnoreCase("none")) {
      showShadow();
    }
    setVisible(true);
    setTouchable(Touchable.enabled);

    switch (style.animation) {
      case "fade":
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(style.animationDuration, Interpolation.linear),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didShow)));
        break;
      // The dialog starts lower at vertical 0.3 and moves to the centre relative to the parent
      // while scaling to 1. didShow runs when the scale finishes.
      case "curve":
        setPositionX(0.5f, 0.3f, Align.center);
        setOrigin(Align.center);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
            Actions.relative(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.5f, 0.5f, Align.center, style.animationDuration,
                Interpolation.pow2Out), getParent()),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, style.animationDuration, Interpolation.pow3Out),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didShow))));
        break;
      case "scale":
        setOrigin(Align.center);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, style.animationDuration, Interpolation.swingOut),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didShow)));
        break;
      // Any other value, including "none", shows the dialog at once and calls didShow
      // synchronously.
      default:
        setAlpha(1);
        setScale(1);
        didShow();
        break;
    }
  }

  protected void showShadow() {
    shadow.clearActions();
    shadow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
  }

  /**
   * Touch is disabled immediately so the dialog ignores input during its exit animation, while it
   * stays visible until the animation ends.
   */
  void hide() {
    shown = false;
    willHide();
    clearActions();

    if (style.animation != null && !style.animation.equalsIgnoreCase("none")) {
      hideShadow();
    }
    setTouchable(Touchable.disabled);

    switch (style.animation) {
      case "fade":
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(style.animationDuration, Interpolation.linear),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didHide)));
        break;
      // Mirrors the curve entrance: the dialog moves up toward vertical 0.8 while shrinking to 0,
      // then becomes invisible and calls didHide.
      case "curve":
        setOrigin(Align.center);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
            Actions.relative(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.5f, 0.8f, Align.center, style.animationDuration,
                Interpolation.pow2In), getParent()),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0, 0, style.animationDuration, Interpolation.pow3In),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didHide))));
        break;
      case "scale":
        setOrigin(Align.center);
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0, 0, style.animationDuration, Interpolation.swingIn),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::didHide)));
        break;
      // Without animation the dialog is hidden, zeroed and reported hidden within this call.
      default:
        setVisible(false);
        setAlpha(0f);
        setScale(0f);
        didHide();
        break;
    }
  }

  protected void hideShadow() {
    shadow.clearActions();
    shadow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f));
  }

  private void setupTitle() {
    titleLabel = new Label(null, Align.center, style.titleColor, style.titleStyle);
    addActor(titleLabel);
  }

  public Label getTitleLabel() {
    return titleLabel;
  }

  public abstract String getTitle();

  /**
   * The overlay reuses the dialog background tinted dark grey, with alpha 0 so startLoading can
   * fade it in.
   */
  private void setupLoading() {
    loading = new Table();
    loading.setName("loading");
    loading.setBackground(getBackground());
    loading.setColor(0.3f, 0.3f, 0.3f, 0);
    loading.setVisible(false);

    final Image icon = new Image("dialog-loading");
    icon.setTouchable(Touchable.disabled);
    icon.setSizeX(-1, Gdx.graphics.getHeight() * style.loadingSpinnerSize);
    icon.setOrigin(Align.center);
    // The spinner turns -360 degrees every 0.8s without end. Its size is screen height times
    // loadingSpinnerSize.
    icon.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-360, 0.8f)));
    loading.add(icon).row();

    addActor(loading);
  }

  private void setupCloseButton() {
    // The container is 1.25 times the button size, so the clickable area exceeds the visible
    // button. For example, 1920 * 0.07 * 1.25 = 168 against a 134.4 button.
    close = new BaseWidgetGroup();
    close.setSize(Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f,
        Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f);
    close.setVisible(isCloseEnabled());
    addActor(close);

    close.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Clicking anywhere in the container asks DialogManager to hide this dialog, whichever
        // button is inside.
        DialogManager.getInstance().hideDialog(Dialog.this);
      }
    });

    final Button.ButtonStyle closeStyle = skin.get("close", Button.ButtonStyle.class);
    // Falls back to a default Button when the skin lookup for "close" yields null.
    setCloseButton(closeStyle != null ? new Button(closeStyle) : new Button());
  }

  public void setCloseButton(final Button button) {
    Util.requireNonNull(button);

    // Any previous button is removed first so the container holds one button at a time.
    if (closeButton != null) {
      closeButton.remove();
    }

    closeButton = button;
    closeButton.setSizeX(-1, Gdx.graphics.getHeight() * style.closeButtonSize);
    close.addActor(closeButton);

    closeButton.setPositionX(0.5f, 0.5f, Align.center);
  }

  public BaseWidgetGroup getClose() {
    return close;
  }

  /**
   * The width and height arguments are not read; both layouts take their sizes from Gdx.graphics
   * directly.
   */
  void onScreenResize(final int width, final int height) {
    shadow.layout();
    layout();
  }

  /**
   * Full-screen backdrop image tinted with the style's shadowColor.
   */
  private class Shadow extends Image {

    /**
     * Margin by which the drawn shadow overruns each screen edge.
     */
    private final int OFFSET = 30;

    /**
     * Size used by drawImmediate. For example, a 1080x1920 screen gives 1140x1980, drawn from
     * (-30, -30).
     */
    private float width;
    private float height;

    public Shadow() {
      super(Dialog.this.style.shadow);

      width = Gdx.graphics.getWidth() + OFFSET * 2;
      height = Gdx.graphics.getHeight() + OFFSET * 2;
      final Color shadowColor = Dialog.this.style.shadowColor;
      setColor(shadowColor.r, shadowColor.g, shadowColor.b, 0);
      // The actor's own bounds are 1.5 times the screen width, with the height raised to at least
      // 1.5 times the screen height.
      setSizeX(Gdx.graphics.getWidth() * 1.5f, -1);
      if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
        setSizeX(-1, Gdx.graphics.getHeight() * 1.5f);
      }
      setPositionX(0.5f, 0.5f, Align.center);
      setTouchable(Touchable.enabled);
      // A ClickListener with no override still accepts touch-downs, so presses landing on the
      // shadow are handled there.
      addListener(new ClickListener());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
      // Drawn by the dialog through drawImmediate
    }

    /**
     * Final alpha is shadowColor.a times the actor alpha that showShadow and hideShadow fade over
     * 0.2s, times parentAlpha.
     */
    public void drawImmediate(Batch batch, float parentAlpha) {
      final Color shadowColor = Dialog.this.style.shadowColor;
      batch.setColor(shadowColor.r, shadowColor.g, shadowColor.b, shadowColor.a * getAlpha() * parentAlpha);
      drawable.draw(batch, -OFFSET, -OFFSET, width, height);
    }

    @Override
    public void layout() {
      super.layout();

      // The draw size and bounds are recomputed from the current screen size, so a resize is
      // picked up on the next layout.
      width = Gdx.graphics.getWidth() + OFFSET * 2;
      height = Gdx.graphics.getHeight() + OFFSET * 2;

      setSizeX(Gdx.graphics.getWidth() * 1.5f, -1);
      if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
        setSizeX(-1, Gdx.graphics.getHeight() * 1.5f);
      }
      setPositionX(0.5f, 0.5f, Align.center);
    }
  }

  /**
   * Size fields such as titleHeight, closeButtonSize and loadingSpinnerSize are multiplied by
   * screen height where they are used, while closeButtonOffset is a fraction of the close
   * container's width. animation selects "fade", "curve" or "scale", with anything else shown and
   * hidden instantly, and animationDuration is in seconds.
   */
  public static class DialogStyle {

    public String background;
    public float titleHeight;
    public float messageHeight;
    public float closeButtonSize;
    public float closeButtonOffset;
    public float loadingSpinnerSize;

    public String animation;
    public float animationDuration;

    public Color titleColor;
    public Label.LabelStyle titleStyle;

    public Label.LabelStyle messageStyle;
    public Color messageColor;

    public String shadow;
    public Color shadowColor;

    public Button.ButtonStyle leftButtonStyle;
    public Button.ButtonStyle rightButtonStyle;

    public DialogStyle() {
      background = "dialog-bg";
      titleHeight = 0.032f;
      messageHeight = 0.027f;
      closeButtonSize = 0.07f;
      closeButtonOffset = 0.07f;
      loadingSpinnerSize = 0.06f;

      animation = "scale";
      animationDuration = 0.35f;

      titleColor = Color.WHITE;
      titleStyle = AppSkin.getInstance().get(Label.LabelStyle.class);

      messageStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
      messageColor = Color.WHITE;

      shadow = "dialog-shadow";
      shadowColor = Color.WHITE;

      leftButtonStyle = AppSkin.getInstance().get("white", Button.ButtonStyle.class);
      // Each named button style falls back to the skin's default ButtonStyle when the named lookup
      // yields null.
      if (leftButtonStyle == null) {
        leftButtonStyle = AppSkin.getInstance().get(Button.ButtonStyle.class);
      }
      rightButtonStyle = AppSkin.getInstance().get("orange", Button.ButtonStyle.class);
      if (rightButtonStyle == null) {
        rightButtonStyle = AppSkin.getInstance().get(Button.ButtonStyle.class);
      }
    }

    /**
     * The copy is shallow: the Color and style objects are shared, so mutating one copy's
     * titleColor or shadowColor also changes the other's.
     */
    public DialogStyle(final DialogStyle style) {
      this.background = style.background;
      this.titleHeight = style.titleHeight;
      this.messageHeight = style.messageHeight;
      this.closeButtonSize = style.closeButtonSize;
      this.closeButtonOffset = style.closeButtonOffset;
      this.loadingSpinnerSize = style.loadingSpinnerSize;

      this.animation = style.animation;
      this.animationDuration = style.animationDuration;

      this.titleColor = style.titleColor;
      this.titleStyle = style.titleStyle;

      this.messageStyle = style.messageStyle;
      this.messageColor = style.messageColor;

      this.shadow = style.shadow;
      this.shadowColor = style.shadowColor;

      this.leftButtonStyle = style.leftButtonStyle;
      this.rightButtonStyle = style.rightButtonStyle;
    }
  }

}

/*
 * Manages modal dialogs drawn on their own scene2d Stage: registered dialogs are kept one per
 * class, and alert or confirm dialogs are pooled and reused. Every show pushes onto dialogStack
 * and every hide removes from it. When the stack goes from empty to non-empty, input is routed
 * through this manager's multiplexer. When it empties, input goes back to the active screen.
 * render() draws the stage each frame and then lets Notification start its next queued popup,
 * which is laid out together with the dialogs on resize.
 */
package com.elvenex.commons.scene.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.commons.graphics.AppBatch;
import com.elvenex.commons.localization.Language;
import com.elvenex.commons.localization.Localizable;
import com.elvenex.commons.scene.Label;
import com.elvenex.commons.scene.TextButton;
import com.elvenex.commons.screens.ScreenManager;

import java.util.Iterator;

public class DialogManager implements InputProcessor, Localizable {

    /**
     * Callback for an alert button; it receives the dialog whose button was pressed, so the
     * callback can hide or change that dialog.
     */
    public static interface ButtonClickListener {
        public void onClick(final AlertDialog dialog);
    }

    public class AlertDialog extends Dialog {

        /**
         * Adapts a ButtonClickListener to scene2d's ChangeListener. Because a custom listener
         * replaces the default one, pressing the button no longer hides the dialog on its own; the
         * callback has to call hideDialog(dialog) itself.
         */
        private class ButtonClickListenerImpl extends ChangeListener {

            private ButtonClickListener listener;

            public ButtonClickListenerImpl(final ButtonClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                listener.onClick(AlertDialog.this);
            }
        }

        private TextButton buttonLeft;
        private TextButton buttonRight;

        private ChangeListener defaultButtonListener;

        private Label messageLabel;

        private String title;

        public AlertDialog() {
            super();
        }

        @Override
        protected void didHide() {
            super.didHide();

            remove();
            DialogManager.this.alertDialogPool.free(this);
        }

        @Override
        public float getDialogHeight() {
            return 0.4f;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * show() makes the close button visible again, so call this after showing the dialog.
         */
        public void hideClose() {
            close.setVisible(false);
        }

        // Alignment bits: 1 center, 4 bottom, 8 left, 16 right
        @Override
        public void layout() {
            super.layout();

            messageLabel.setSizeX(0.9f, 0.07f);
            messageLabel.setPositionX(0.5f, 0.55f, Align.center);

            // In confirm mode the left button is anchored by its bottom-right corner at 0.48 and
            // the right one by its bottom-left corner at 0.52, which places them symmetrically
            // about 0.5. With a single button, the right one alone is centred at 0.5.
            if (buttonLeft.isVisible()) {
                buttonLeft.setSizeX(0.4f, 0.22f);
                buttonLeft.setPositionX(0.48f, 0.07f, Align.bottomRight);

                buttonRight.setSizeX(0.4f, 0.22f);
                buttonRight.setPositionX(0.52f, 0.07f, Align.bottomLeft);

            } else {
                buttonRight.setSizeX(0.4f, 0.22f);
                buttonRight.setPositionX(0.5f, 0.07f, Align.bottom);
            }
        }

        @Override
        public void reset() {
            // A custom listener replaces the default hide listener. This puts the default back, and
            // the default button texts, so a reused dialog does not keep an earlier caller's
            // callback or labels.
            super.reset();

            buttonLeft.clearListeners();
            buttonRight.clearListeners();

            buttonLeft.addListener(defaultButtonListener);
            buttonRight.addListener(defaultButtonListener);

            buttonLeft.setText("Cancel");
            buttonRight.setText("OK");
        }

        /**
         * The left button's visibility chooses the branch in layout(), so layout runs again
         * straight away.
         */
        public void setConfirm(final boolean confirm) {
            buttonLeft.setVisible(confirm);
            layout();
        }

        /**
         * clearListeners drops the default hide listener as well, so this button will only run the
         * given callback.
         */
        public void setLeftButtonListener(final ButtonClickListener listener) {
            buttonLeft.clearListeners();
            buttonLeft.addListener(new ButtonClickListenerImpl(listener));
        }

        public void setLeftButtonText(final String text) {
            buttonLeft.setText(text);
        }

        public void setMessage(final String message) {
            messageLabel.setText(message);
        }

        public void setRightButtonListener(final ButtonClickListener listener) {
            buttonRight.clearListeners();
            buttonRight.addListener(new ButtonClickListenerImpl(listener));
        }

        public void setRightButtonText(final String text) {
            buttonRight.setText(text);
        }

        /**
         * The title is kept for getTitle() and also pushed into the inherited title label.
         */
        public void setTitle(final String title) {
            this.title = title;
            titleLabel.setText(title);
        }

        @Override
        protected void setup() {
            messageLabel = new Label(Align.center, style.messageColor);
            messageLabel.setWrap(true);
            addActor(messageLabel);

            // The default action hides through the manager rather than calling hide() directly, so
            // the dialog also leaves dialogStack and input is released when the stack empties.
            defaultButtonListener = new ChangeListener() {
                @Override
                public void changed(final ChangeEvent event, final Actor actor) {
                    DialogManager.this.hideDialog(AlertDialog.this);
                }
            };

            buttonLeft = new TextButton("Cancel", "white");
            buttonLeft.addListener(defaultButtonListener);
            addActor(buttonLeft);

            buttonRight = new TextButton("OK", "orange");
            buttonRight.addListener(defaultButtonListener);
            addActor(buttonRight);
        }

        /**
         * didHide() removed the dialog from the stage, so it is added back on each show before the
         * superclass shows it.
         */
        @Override
        public void show() {
            DialogManager.this.stage.addActor(this);
            close.setVisible(true);
            super.show();
        }
    }

    /**
     * Created eagerly: the constructor reads Gdx.graphics, so this class must first be used only
     * after the graphics backend is running.
     */
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Shared by showAlert and showConfirm, which obtain dialogs from it, and by
     * AlertDialog.didHide, which returns them.
     */
    final Pool<AlertDialog> alertDialogPool = new Pool<AlertDialog>() {
        @Override
        protected AlertDialog newObject() {
            return new AlertDialog();
        }
    };

    /**
     * One instance per registered class, filled by registerDialog; pooled alerts are not stored
     * here.
     */
    private final ObjectMap<Class<? extends Dialog>, Dialog> dialogs = new ObjectMap<>();
    /**
     * Dialogs currently shown, with the topmost last. Its size decides when input is captured or
     * released.
     */
    private final Array<Dialog> dialogStack = new Array<>();
    final Stage stage;
    /**
     * The stage comes first, so dialog widgets receive events before this manager's keyDown.
     */
    private final InputMultiplexer input;

    /**
     * The viewport starts at the window size, so world units match pixels until resize() updates
     * them.
     */
    private DialogManager() {
        stage = new Stage(new com.badlogic.gdx.utils.viewport.ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), AppBatch
                .getInstance());
        resizeStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        input = new InputMultiplexer(stage, this);
    }

    private void layout(final int width, final int height) {
        // Only dialogs on the stack are notified; registered but hidden dialogs are not resized
        // here.
        for (final Dialog dialog : dialogStack) {
            dialog.onScreenResize(width, height);
        }

        if (Notification.getInstance().getPopup() != null) {
            Notification.getInstance().getPopup().layout();
        }
    }

    private void limitInputToDialogs() {
        Gdx.input.setInputProcessor(input);
    }

    private void removeInputLimit() {
        // Assumes ScreenManager has an active screen whenever the last dialog closes.
        Gdx.input.setInputProcessor(ScreenManager.getInstance().getActiveScreen().input);
    }

    /**
     * The culling area reaches half a viewport beyond every edge. For example, 800x600 gives a
     * rectangle at (-400, -300) of size 1600x1200, so actors that slide in from off screen are
     * still drawn.
     */
    private void resizeStage(final int viewportWidth, final int viewportHeight) {
        stage.getRoot().setSize(viewportWidth, viewportHeight);
        stage.getRoot().setCullingArea(
                new Rectangle(-viewportWidth * 0.5f, -viewportHeight * 0.5f,
                        viewportWidth * 2f, viewportHeight * 2f));
    }

    public void dispose() {
        stage.dispose();
    }

    @SuppressWarnings("unchecked")
    public <T extends Dialog> T getDialog(final Class<T> dialogClass) {
        return (T) dialogs.get(dialogClass);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * This does nothing when dialogStack.size is 0. Any exception is printed and swallowed.
     */
    public void hideDialog() {
        try {
            if (dialogStack.size > 0) {
                dialogStack.pop().hide();

                if (dialogStack.size == 0) {
                    removeInputLimit();
                }
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The dialog is removed by identity and hidden even if it is not on the stack. Input goes back
     * to the screen only when the stack ends up empty.
     */
    public <T extends Dialog> void hideDialog(final T dialog) {
        if (dialog != null) {
            try {
                dialogStack.removeValue(dialog, true);
                dialog.hide();

                if (dialogStack.size == 0) {
                    removeInputLimit();
                }
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for an unregistered class, because getDialog returns null.
     */
    public <T extends Dialog> void hideDialog(final Class<T> dialogClass) {
        hideDialog(getDialog(dialogClass));
    }

    public boolean isDialogShown() {
        return dialogStack.size > 0;
    }

    @Override
    public boolean keyDown(final int keycode) {
        // 4 = back, 131 = escape
        if ((keycode == 4 || keycode == 131)
                && isDialogShown()) {
            hideDialog();
        }

        return false;
    }

    @Override
    public boolean keyTyped(final char character) {
        return false;
    }

    @Override
    public boolean keyUp(final int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override
    public void onLanguageChanged(final Language language) {
        // Only registered dialogs are told about the language change; pooled alerts are not.
        final Iterator iterator = dialogs.values().iterator();
        while (iterator.hasNext()) {
            ((Dialog) iterator.next()).onLanguageChanged(language);
        }
    }

    /**
     * Registering the same class twice is ignored. The class needs an accessible no-argument
     * constructor; otherwise the error is printed and nothing is registered.
     */
    public <T extends Dialog> void registerDialog(final Class<T> dialogClass) {
        if (getDialog(dialogClass) == null) {
            try {
                // The dialog is added to the stage at registration, ahead of its first showDialog
                // call.
                final T dialog = dialogClass.newInstance();
                dialogs.put(dialogClass, dialog);
                stage.addActor(dialog);
            } catch (final InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @SafeVarargs
    public final void registerDialogs(
            final Class<? extends Dialog>... dialogClasses) {
        for (final Class<? extends Dialog> klass : dialogClasses) {
            registerDialog(klass);
        }
    }

    public void render(final float delta) {
        stage.act(delta);
        // Notification.update runs after drawing, so a newly dequeued popup appears on the next
        // frame.
        stage.draw();

        Notification.getInstance().update();
    }

    public void resize(final int width, final int height) {
        if (stage != null) {
            resizeStage(width, height);
            // The root size and culling area are set, and the dialogs re-laid out, before the
            // viewport itself is updated.
            layout(width, height);

            final com.badlogic.gdx.utils.viewport.ExtendViewport viewport = (com.badlogic.gdx.utils.viewport.ExtendViewport) stage.getViewport();
            // Setting the minimum world size to the window size keeps one world unit per pixel.
            // Passing true to update re-centres the camera.
            viewport.setMinWorldWidth(width);
            viewport.setMinWorldHeight(height);
            viewport.update(width, height, true);
        }
    }

    @Override
    public boolean scrolled(final int amount) {
        return false;
    }

    public AlertDialog showAlert(final String title, final String message) {
        return this.showAlert(title, message, null, null);
    }

    public AlertDialog showAlert(final String title, final String message,
                                 final ButtonClickListener buttonClickListener) {
        return this.showAlert(title, message, null, buttonClickListener);
    }

    public AlertDialog showAlert(final String title, final String message,
                                 final String buttonText) {
        return this.showAlert(title, message, buttonText, null);
    }

    /**
     * A null buttonText or listener leaves what the pooled dialog already has; reset() restores
     * the default listener and button texts.
     */
    public AlertDialog showAlert(final String title, final String message,
                                 final String buttonText, final ButtonClickListener buttonClickListener) {
        final AlertDialog dialog = alertDialogPool.obtain();

        // setConfirm(false) hides the left button and lays the dialog out with the right button
        // centred.
        dialog.setConfirm(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (buttonText != null) {
            dialog.setRightButtonText(buttonText);
        }
        if (buttonClickListener != null) {
            dialog.setRightButtonListener(buttonClickListener);
        }

        dialog.show();

        // The check comes before the push, since an empty stack means no dialog currently holds
        // input.
        if (dialogStack.size == 0) {
            limitInputToDialogs();
        }

        dialogStack.add(dialog);

        return dialog;
    }

    public AlertDialog showConfirm(final String title, final String message) {
        return this.showConfirm(title, message, null, null, null, null);
    }

    public AlertDialog showConfirm(final String title, final String message,
                                   final ButtonClickListener leftButtonClickListener,
                                   final ButtonClickListener rightButtonClickListener) {
        return this.showConfirm(title, message, null, null,
                leftButtonClickListener, rightButtonClickListener);
    }

    public AlertDialog showConfirm(final String title, final String message,
                                   final String leftButtonText, final String rightButtonText) {
        return this.showConfirm(title, message, leftButtonText, rightButtonText,
                null, null);
    }

    /**
     * A null text or listener keeps what the pooled dialog already holds, just as in showAlert.
     */
    public AlertDialog showConfirm(final String title, final String message,
                                   final String leftButtonText, final String rightButtonText,
                                   final ButtonClickListener leftButtonClickListener,
                                   final ButtonClickListener rightButtonClickListener) {
        final AlertDialog dialog = alertDialogPool.obtain();
        dialog.setConfirm(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (leftButtonText != null) {
            dialog.setLeftButtonText(leftButtonText);
        }
        if (rightButtonText != null) {
            dialog.setRightButtonText(rightButtonText);
        }
        if (leftButtonClickListener != null) {
            dialog.setLeftButtonListener(leftButtonClickListener);
        }
        if (rightButtonClickListener != null) {
            dialog.setRightButtonListener(rightButtonClickListener);
        }

        dialog.show();

        if (dialogStack.size == 0) {
            limitInputToDialogs();
        }

        dialogStack.add(dialog);

        return dialog;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Dialog> T showDialog(final Class<T> dialogClass) {
        // AlertDialog instances come from the pool and are never registered, so they cannot be
        // shown through this path.
        if (dialogClass == AlertDialog.class) {
            throw new RuntimeException("Should call showAlert()!");
        }

        final Dialog dialog = getDialog(dialogClass);

        try {
            if (dialog != null) {
                int index;
                // A dialog already on the stack is not shown again. It is moved to the top of the
                // stack and brought to the front of the stage.
                if ((index = dialogStack.indexOf(dialog, true)) >= 0) {
                    dialogStack.removeIndex(index);
                    dialog.toFront();
                } else {
                    dialog.show();
                }

                // When the stack holds a single dialog that is being re-shown, removing it leaves
                // the stack empty, so input is captured again here before it is pushed back.
                if (dialogStack.size == 0) {
                    limitInputToDialogs();
                }

                dialogStack.add(dialog);
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        // For an unregistered class this returns null and leaves the stack and input unchanged.
        return (T) dialog;
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY,
                             final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY,
                                final int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY,
                           final int pointer, final int button) {
        return false;
    }
}

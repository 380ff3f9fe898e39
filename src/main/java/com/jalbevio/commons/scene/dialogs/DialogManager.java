/*
 * Keeps a stack of modal dialogs on a dedicated Stage and a pool of reusable alert and confirm
 * dialogs. Dialog types are registered once, built by reflection and kept in a map, while alerts
 * come from the pool and return to it when hidden. Showing the first dialog routes all Gdx input
 * through a multiplexer of the stage and this manager, and hiding the last one hands input back to
 * the active screen. Key events go to stacked dialogs from the top down until one consumes them,
 * and render acts and draws the stage.
 */
package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class DialogManager extends Manager implements Localizable, InputProcessor {

	/**
	 * Pooled dialog with a wrapped message and one or two buttons; the pool calls setup once when
	 * it creates an instance, and the same instance is handed out again after it is hidden.
	 */
	public class AlertDialog extends Dialog {

		/**
		 * Adapts a ButtonClickListener to a scene2d ChangeListener so the callback receives the
		 * owning alert.
		 */
		private class ButtonClickListenerImpl extends ChangeListener {

			private final ButtonClickListener listener;

			public ButtonClickListenerImpl(final ButtonClickListener listener) {
				this.listener = listener;
			}

			@Override
			public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
				listener.onClick(AlertDialog.this);
			}

		}

		private TextButton buttonLeft;

		private TextButton buttonRight;

		/**
		 * Shared by both buttons and restored by reset; it only hides this alert.
		 */
		private ChangeListener defaultButtonListener;

		private Label messageLabel;

		private String title;

		@Override
		protected void didHide() {
			// Removes the alert from the stage before freeing it, so an idle pooled alert is never
			// still drawn; callers must not keep using the instance after it hides.
			super.didHide();
			remove();
			alertDialogPool.free(this);
		}

		@Override
		public float getDialogHeight() {
			return 0.4f;
		}

		@Override
		public String getTitle() {
			return title;
		}

		public void hideClose() {
			close.setVisible(false);
		}

		@Override
		public void layout() {
			super.layout();

			messageLabel.setSizeX(0.9f, 0.5f);
			// Line height follows the window height, e.g. with a messageHeight of 0.05 a 720 px
			// tall window gives 36 px lines.
			messageLabel.setLineHeight(Gdx.graphics.getHeight() * style.messageHeight);
			messageLabel.setPositionX(0.5f, 0.55f, Align.center);

			// Two buttons sit either side of the centre with a small gap (0.48 right-aligned, 0.52
			// left-aligned); a lone right button is centred at 0.5.
			if (buttonLeft.isVisible()) {
				buttonLeft.setSizeX(0.4f, 0.22f);
				buttonLeft.setPositionX(0.48f, 0.08f, Align.bottomRight);

				buttonRight.setSizeX(0.4f, 0.22f);
				buttonRight.setPositionX(0.52f, 0.08f, Align.bottomLeft);
			} else {
				buttonRight.setSizeX(0.4f, 0.22f);
				buttonRight.setPositionX(0.5f, 0.08f, Align.bottom);
			}
		}

		/**
		 * Called when the alert goes back to the pool. It drops any custom listeners and restores
		 * the default one, which only hides the dialog, and the default button texts.
		 */
		@Override
		public void reset() {
			super.reset();

			buttonLeft.clearListeners();
			buttonRight.clearListeners();

			buttonLeft.addListener(defaultButtonListener);
			buttonRight.addListener(defaultButtonListener);

			buttonLeft.setText("Cancel");
			buttonRight.setText("OK");
		}

		public void setConfirm(final boolean confirm) {
			// Layout is redone because the button positions depend on whether the left button is
			// visible.
			buttonLeft.setVisible(confirm);
			layout();
		}

		public void setLeftButtonListener(final ButtonClickListener listener) {
			// Clearing drops the default listener, so after this a click no longer hides the alert
			// unless the given listener calls hideDialog itself.
			buttonLeft.clearListeners();
			buttonLeft.addListener(new ButtonClickListenerImpl(listener));
		}

		public void setLeftButtonText(final String text) {
			buttonLeft.setText(text);
		}

		public void setMessage(final String text) {
			messageLabel.setText(text);
		}

		public void setRightButtonListener(final ButtonClickListener listener) {
			buttonRight.clearListeners();
			buttonRight.addListener(new ButtonClickListenerImpl(listener));
		}

		public void setRightButtonText(final String text) {
			buttonRight.setText(text);
		}

		public void setTitle(final String title) {
			// Stored as well as shown because getTitle returns this field.
			this.title = title;
			titleLabel.setText(title);
		}

		@Override
		protected void setup() {
			messageLabel = new Label(null, Align.center, style.messageColor, style.messageStyle);
			messageLabel.setWrap(true);
			addActor(messageLabel);

			defaultButtonListener = new ChangeListener() {

				@Override
				public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
					// Goes through the manager so the alert also leaves the dialog stack and input
					// is released when it was the last one.
					hideDialog(AlertDialog.this);
				}
			};

			addActor(buttonLeft = new TextButton("Cancel", style.leftButtonStyle));
			buttonLeft.addListener(defaultButtonListener);

			addActor(buttonRight = new TextButton("OK", style.rightButtonStyle));
			buttonRight.addListener(defaultButtonListener);
		}

		@Override
		public void show() {
			// Re-added on each show because didHide removes it from the stage; the close button is
			// made visible again in case a previous use called hideClose.
			DialogManager.this.stage.addActor(this);
			close.setVisible(true);
			super.show();
		}

	}

	/**
	 * Callback for clicks on an alert dialog button.
	 */
	public interface ButtonClickListener {

		public void onClick(AlertDialog alertDialog);
	}

	/**
	 * Created on the first getInstance call.
	 */
	private static DialogManager instance = null;

	public static DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();
		return instance;
	}

	private final Pool<AlertDialog> alertDialogPool = new Pool<AlertDialog>() {

		@Override
		protected AlertDialog newObject() {
			final AlertDialog dialog = new AlertDialog();
			dialog.setup();
			return dialog;
		}
	};

	/**
	 * One instance per registered dialog class; alerts are never stored here.
	 */
	private final ObjectMap<Class<? extends Dialog>, Dialog> dialogs = new ObjectMap<Class<? extends Dialog>, Dialog>();

	/**
	 * Order of display: the last element is the topmost dialog and gets key events first.
	 */
	private final Array<Dialog> dialogStack = new Array<Dialog>();

	private final Stage stage;

	private final InputMultiplexer input;

	private DialogManager() {
		stage = new Stage(new ScreenViewport(), AppBatch.getInstance());
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The stage comes first, so its actors see events before this manager's own key handling.
		input = new InputMultiplexer(stage, this);
	}

	private void layout(final int width, final int height) {
		// Only dialogs on the stack are told about the new size; other registered dialogs are not.
		for (final Dialog dialog : dialogStack)
			dialog.onScreenResize(width, height);
		if (AppNotification.getInstance().getPopup() != null)
			AppNotification.getInstance().getPopup().layout();
	}

	/**
	 * Recursive, so each group's children are laid out before the group itself.
	 */
	private void layoutActors(final Array<Actor> actors) {
		for (final Actor actor : actors) {
			if (actor instanceof Group)
				layoutActors(((Group) actor).getChildren());
			if (actor instanceof Layout)
				((Layout) actor).layout();
		}
	}

	private void limitInputToDialogs() {
		// Replaces the screen's processor outright, so the screen gets no input while any dialog
		// is shown.
		Gdx.input.setInputProcessor(input);
	}

	private void removeInputLimit() {
		final AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
		// With no active screen the multiplexer stays installed.
		if (activeScreen != null)
			Gdx.input.setInputProcessor(activeScreen.input);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	public <T extends Dialog> T getDialog(final Class<T> type) {
		// Unchecked cast; returns null for a type that was never registered.
		return (T) dialogs.get(type);
	}

	public Stage getStage() {
		return stage;
	}

	public <T extends Dialog> void hideDialog(final Class<T> type) {
		hideDialog(getDialog(type));
	}

	public boolean isDialogShown() {
		return dialogStack.size > 0;
	}

	@Override
	public boolean keyDown(final int keycode) {
		switch (keycode) {
			case Keys.ESCAPE:
			case Keys.BACK:
				// After the top dialog is hidden here, the loop below still passes the same key to
				// the dialogs left on the stack.
				if (isDialogShown() && dialogStack.peek().canHideByKey()) {
					hideDialog();
				}
				break;
		}
		if (Debug.isDebugMode()) {
			if (keycode == Keys.L) {
				layoutActors(stage.getActors());
				Debug.log("Refreshed layout!");
			} else if (keycode == Keys.D) {
				stage.getRoot().setDebug(!stage.getRoot().getDebug(), true);
				Debug.log("Debug drawing toggled!");
			}
		}
		// Walks from top to bottom and stops at the first dialog that consumes the key.
		for (int i = dialogStack.size - 1; i >= 0; --i)
			if (dialogStack.get(i).keyDown(keycode))
				return true;

		return false;
	}

	@Override
	public boolean keyTyped(final char character) {
		for (int i = dialogStack.size - 1; i >= 0; --i)
			if (dialogStack.get(i).keyTyped(character))
				return true;

		return false;
	}

	@Override
	public boolean keyUp(final int keycode) {
		for (int i = dialogStack.size - 1; i >= 0; --i)
			if (dialogStack.get(i).keyUp(keycode))
				return true;

		return false;
	}

	@Override
	public boolean mouseMoved(final int screenX, final int screenY) {
		return false;
	}

	@Override
	public void onLanguageChanged(final Language language) {
		for (final Dialog dialog : dialogs.values())
			dialog.onLanguageChanged(language);
		// Only idle pooled alerts are discarded, so new ones are built fresh; an alert still shown
		// returns to the pool later as it is.
		alertDialogPool.clear();
	}

	public <T extends Dialog> void registerDialog(final Class<T> type) {
		// Registering a type twice is ignored.
		if (getDialog(type) == null) {
			try {
				// Needs an accessible no-arg constructor; on failure the trace is printed and the
				// type stays unregistered.
				final Dialog dialog = type.getDeclaredConstructor().newInstance();
				dialog.setup();
				dialog.onLanguageChanged(Localization.getInstance().getLanguage());
				dialogs.put(type, dialog);
				stage.addActor(dialog);
			} catch (final ReflectiveOperationException e) {
				e.printStackTrace();
			}

		}
	}

	@SafeVarargs
	public final void registerDialogs(final Class<? extends Dialog>... types) {
		for (final Class<? extends Dialog> type : types)
			registerDialog(type);
	}

	@Override
	public void render(final float delta) {
		stage.act(delta);
		stage.draw();

		AppNotification.getInstance().update();
	}

	@Override
	public void resize(final int width, final int height) {
		if (stage == null)
			return;

		stage.getRoot().setSize(width, height);
		// The culling area extends half a screen past each edge, e.g. at 800x600 it spans x -400
		// to 1200 and y -300 to 900.
		stage.getRoot().setCullingArea(new Rectangle(-width * 0.5f, -height * 0.5f, width * 2f, height * 2f));
		layout(width, height);
		// The last argument centres the camera on the new viewport size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public boolean scrolled(final float amountX, final float amountY) {
		return false;
	}

	public AlertDialog showAlert(final String title, final String message) {
		return showAlert(title, message, null, null);
	}

	public AlertDialog showConfirm(final String title, final String message) {
		return showConfirm(title, message, null, null, null, null);
	}

	public <T extends Dialog> T showDialog(final Class<T> type) {
		// Alerts are pooled and never registered, so they must go through showAlert or
		// showConfirm.
		if (type == AlertDialog.class)
			throw new RuntimeException("Should call showAlert()!");
		final Dialog dialog = getDialog(type);
		if (dialog != null) {
			try {
				// Check if dialog is already shown.
				final int previousIndex = dialogStack.indexOf(dialog, true);
				// A dialog already shown is not shown again; it is only moved to the top of the
				// stack and to the front of the stage.
				if (previousIndex >= 0) {
					dialogStack.removeIndex(previousIndex);
					dialog.toFront();
				} else {
					dialog.show();
				}
				// Checked before the add so only the first dialog on an empty stack switches input
				// over.
				if (dialogStack.size == 0) {
					limitInputToDialogs();
				}
				dialogStack.add(dialog);
			} catch (final Throwable t) {
				t.printStackTrace();
			}
		}
		return (T) dialog;
	}

	@Override
	public boolean touchCancelled(final int screenX, final int screenY, final int pointer, final int button) {
		return false;
	}

	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
		return false;
	}

	@Override
	public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
		return false;
	}

	public AlertDialog showAlert(final String title, final String message, final ButtonClickListener listener) {
		return showAlert(title, message, null, listener);
	}

	public AlertDialog showConfirm(final String title, final String message, final ButtonClickListener leftListener,
			final ButtonClickListener rightListener) {
		return showConfirm(title, message, null, null, leftListener, rightListener);
	}

	public <T extends Dialog> void hideDialog(final T dialog) {
		if (dialog != null) {
			try {
				// Removal is by identity; for an alert, hiding eventually returns it to the pool
				// through didHide.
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

	public AlertDialog showAlert(final String title, final String message, final String rightText) {
		return showAlert(title, message, rightText, null);
	}

	public AlertDialog showConfirm(final String title, final String message, final String leftText, final String rightText) {
		return showConfirm(title, message, leftText, rightText, null, null);
	}

	/**
	 * A null text or listener leaves the button's default. With the default listener, a click just
	 * hides the alert.
	 */
	public AlertDialog showAlert(final String title, final String message, final String rightText,
			final ButtonClickListener listener) {
		// The obtained alert may be a reused one, already reset to default texts and listeners by
		// the pool.
		final AlertDialog alertDialog = alertDialogPool.obtain();
		alertDialog.setConfirm(false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (rightText != null) {
			alertDialog.setRightButtonText(rightText);
		}
		if (listener != null) {
			alertDialog.setRightButtonListener(listener);
		}
		alertDialog.show();
		if (dialogStack.size == 0) {
			limitInputToDialogs();
		}
		dialogStack.add(alertDialog);
		return alertDialog;
	}

	public AlertDialog showConfirm(final String title, final String message, final String leftText, final String rightText,
			final ButtonClickListener leftListener, final ButtonClickListener rightListener) {
		final AlertDialog alertDialog = alertDialogPool.obtain();
		alertDialog.setConfirm(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (leftText != null) {
			alertDialog.setLeftButtonText(leftText);
		}
		if (rightText != null) {
			alertDialog.setRightButtonText(rightText);
		}
		if (leftListener != null) {
			alertDialog.setLeftButtonListener(leftListener);
		}
		if (rightListener != null) {
			alertDialog.setRightButtonListener(rightListener);
		}
		alertDialog.show();
		if (dialogStack.size == 0) {
			limitInputToDialogs();
		}
		dialogStack.add(alertDialog);
		return alertDialog;
	}

	/**
	 * Hides the topmost dialog; does nothing when the stack is empty.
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

}

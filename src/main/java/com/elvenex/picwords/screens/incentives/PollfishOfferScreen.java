/*
 * Shows a full-screen offer: a banner, a title, a wrapped message, an accept button that opens the
 * ad offerwall, and a continue button that stays locked for WAIT_DURATION seconds. willShow
 * restarts the countdown, and render ticks it down each frame, showing the whole seconds left on
 * the continue button until it switches to the decline text. Leaving the screen always goes
 * through continueButton(), whether by the user or by the offerwall result. Widgets are built
 * empty in setupStage, and their text comes from onLanguageChanged, which needs those widgets to
 * exist already.
 */
package com.elvenex.picwords.screens.incentives;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.elvenex.picwords.ads.AdManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.screens.BackgroundScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.util.ThreadUtils;


public class PollfishOfferScreen extends BackgroundScreen {
	private static final float WAIT_DURATION = 5f;

	private TextButton acceptButton;
	private Label bannerTitle;
	private TextButton continueButton;

	private int displayWaitTime;
	private Label message;
	private Label title;
	float waitTime;

	/**
	 * Pops back to the previous screen, but when the screen graph holds one entry or none there is
	 * nothing to pop to, so it switches to the main menu instead.
	 */
	final void continueButton() {
		if (ScreenManager.getInstance().getGraph().size <= 1)
			ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.swipeLeft);
		else
			ScreenManager.getInstance().popScreen(Transition.swipeLeft);
	}

	private void setupBanner() {
		BaseWidgetGroup banner = new BaseWidgetGroup();
		banner.setBackground("win-banner");
		banner.setSizeX(0.95f, -1);
		banner.setPositionX(0.5f, 0.98f, Align.top);
		stage.addActor(banner);
		bannerTitle = new Label(Align.center, "bold");
		banner.addActor(bannerTitle);
		bannerTitle.setSizeX(0.6f, 0.28f);
		bannerTitle.setPositionX(0.5f, 0.6f, Align.center);
	}

	private void setupButtons() {
		// The button text is null here and is set later in onLanguageChanged.
		acceptButton = new TextButton(null, "green");
		acceptButton.setSizeX(0.7f, 0.13f);
		acceptButton.setPositionX(0.5f, 0.22f, Align.bottom);
		stage.addActor(acceptButton);
		acceptButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Both offerwall outcomes leave the screen; the amount passed to onComplete is not
				// read.
				AdManager.getInstance().showOfferwall(completed -> { if (completed) onComplete(0); else onIncomplete(); });
			}
		});

		continueButton = new TextButton(null, "blue");
		continueButton.setSizeX(0.7f, 0.1f);
		continueButton.setPositionX(0.5f, 0.1f, Align.bottom);
		stage.addActor(continueButton);
		continueButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Clicks are ignored while the countdown is still running.
				if (waitTime <= 0) {
					continueButton();
				}
			}
		});
	}

	private void setupText() {
		title = new Label(null, Align.center);
		title.setSizeX(0.8f, 0.04f);
		title.setPositionX(0.5f, 0.7f, Align.center);
		stage.addActor(title);

		message = new Label(null, Align.center);
		message.setSizeX(0.8f, 0.03f);
		message.setPositionX(0.5f, 0.5f, Align.center);
		message.setWrap(true);
		stage.addActor(message);
	}

	@Override
	public boolean displaysNavigationBar() {
		return false;
	}

	@Override
	public boolean hasBannerAd() {
		return true;
	}

	public void onComplete(double amount) {
		// The screen change is handed to ThreadUtils.postRunnable so it runs later rather than
		// inside the offerwall callback.
		ThreadUtils.postRunnable(() -> continueButton());
	}

	public void onIncomplete() {
		ThreadUtils.postRunnable(() -> continueButton());
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		bannerTitle.setText(L.locU(L.DIALOG_EARN_OFFER_BUTTON2));
		acceptButton.setText(L.loc(L.DIALOG_EARN_OFFER_BUTTON2));
		title.setText(L.loc(L.DIALOG_EARN_OFFER_TITLE));
		message.setText(L.loc(L.DIALOG_EARN_OFFER_MESSAGE));
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		if (waitTime > 0) {
			waitTime -= delta;

			if (waitTime <= 0)
				continueButton.setText(L.loc(L.DIALOG_NO_THANKS));
			else {

				// Truncating and adding one rounds the remaining time up, so 4.3s shows "5" and
				// 0.2s shows "1"; the text is only reset when that whole number changes.
				int newTime = (int) waitTime + 1;
				if (newTime != displayWaitTime) {
					displayWaitTime = newTime;
					continueButton.setText(String.valueOf(displayWaitTime));
				}

			}
		}
	}

	@Override
	public void setupStage() {
		super.setupStage();

		// Actors are added in this order, so the buttons are drawn above the text, banner and
		// stripes.
		setupStripes();
		setupBanner();
		setupText();
		setupButtons();
	}

	@Override
	public void willShow() {
		super.willShow();

		// displayWaitTime is not reset here; the first frame still refreshes the label because the
		// rounded-up value differs from the last one shown.
		waitTime = WAIT_DURATION;
	}
}

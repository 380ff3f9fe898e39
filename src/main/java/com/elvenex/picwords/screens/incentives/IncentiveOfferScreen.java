/*
 * A full screen that offers an offerwall and holds the user for a short countdown before they can
 * leave. `setupStage` builds the banner, texts and buttons, `onLanguageChanged` fills in their
 * strings, `willShow` restarts the timer and `render` counts it down on the continue button.
 * Accepting opens the offerwall through `AdManager`. Whether or not the offer was completed, the
 * screen leaves through `continueButton` in a runnable posted with `ThreadUtils`.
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

import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.ads.AdsNetwork;

public class IncentiveOfferScreen extends BackgroundScreen {
	private Label bannerTitle;

	private TextButton acceptButton;
	private TextButton continueButton;
	
	private Label title;
	private Label message;
	
	/** Seconds before the continue button can be used */
	private static final float WAIT_DURATION = 5f;
	/**
	 * The remaining lock time in seconds, set in `willShow` and reduced in `render`; taps on
	 * continue do nothing while it is above zero.
	 */
	float waitTime;
	
	/**
	 * The last whole-second number shown, so the button text is rebuilt only when the number
	 * changes.
	 */
	private int displayWaitTime;
	
	/**
	 * Set by `showIncentiveNetwork` on the screen instance before it is pushed.
	 */
	AdNetwork network = AdNetwork.Fyber;

	/**
	 * When getGraph().size is 1 or less this goes to the main menu; otherwise it pops back with the
	 * same swipe.
	 */
	final void continueButton() {
		if (ScreenManager.getInstance().getGraph().size <= 1) {
			ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.swipeLeft);
		} else {
			ScreenManager.getInstance().popScreen(Transition.swipeLeft);
		}
	}
	
	public static boolean isAvailable() {
		return AdManager.getInstance().isNetworkInitialized(AdsNetwork.Tapjoy);
	}
	
	@Override
	public boolean displaysNavigationBar() {
		return false;
	}
	
	@Override
	public boolean hasBannerAd() {
		return true;
	}
	
	/**
	 * Both outcomes leave the screen by posting `continueButton` through `ThreadUtils` rather than
	 * calling it directly from the offerwall callback.
	 */
	public void onComplete(double currency) {
		ThreadUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				continueButton();
			}
		});
	}
	
	public void onIncomplete() {
		ThreadUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				continueButton();	
			}
		});
	}

	/**
	 * Needs `setupStage` to have run first, since it writes into the labels and buttons created
	 * there.
	 */
	@Override
	public void onLanguageChanged(Language lang) {
		super.onLanguageChanged(lang);
	
		bannerTitle.setText(L.locU(L.DIALOG_EARN_OFFER_BUTTON2));
		
		acceptButton.setText(L.loc(L.DIALOG_EARN_OFFER_BUTTON2));
		
		title.setText(L.loc(L.DIALOG_EARN_OFFER_TITLE));
		message.setText(L.loc(L.DIALOG_EARN_OFFER_MESSAGE));
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		//do a timer
		if (waitTime > 0) {
			waitTime -= delta;
			
			if (waitTime <= 0) {
				continueButton.setText(L.loc(L.DIALOG_NO_THANKS));
			} else {
				// This rounds up to the next whole second, e.g. 4.7 or 4.0 left shows 5 and 3.99
				// shows 4; once the time reaches zero the button reads "no thanks" instead.
				int newTime = (int)(waitTime) + 1;
				if ( newTime != displayWaitTime) {
					displayWaitTime = newTime;
					
					continueButton.setText(String.valueOf(displayWaitTime));
				}
			}
		}
	}

	private void setupBanner() {
		BaseWidgetGroup banner = new BaseWidgetGroup();
		// The banner spans 95% of the width with its top near the screen's top edge, and its title
		// sits at 60% of the banner's height.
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
		// The buttons start with null text, which `onLanguageChanged` fills in; the continue
		// button then shows the countdown from `render`.
		acceptButton = new TextButton(null, "green");
		acceptButton.setSizeX(0.7f, 0.13f);
		acceptButton.setPositionX(0.5f, 0.22f, Align.bottom);
		stage.addActor(acceptButton);
		
		acceptButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The callback's boolean picks the path: true calls `onComplete(0)` and false
				// calls `onIncomplete`.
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
	
	/** Pushes the incentive screen preferring Fyber over Pollfish */
	public static void showIncentiveNetwork() {
		// The choice is stored on the instance returned by `ScreenManager` before `pushScreen` is
		// called.
		IncentiveOfferScreen screen = ScreenManager.getInstance().getScreen(IncentiveOfferScreen.class);
		if (isAvailable()) {
			screen.network = AdNetwork.Fyber;
		} else {
			screen.network = AdNetwork.Pollfish;
		}
		
		ScreenManager.getInstance().pushScreen(IncentiveOfferScreen.class);
	}
	
	@Override
	public void setupStage() {
		super.setupStage();
		
		// The parts are added in this order, so the buttons are drawn over the text, the text over
		// the banner and the banner over the stripes.
		setupStripes();
		
		setupBanner();
		setupText();
		setupButtons();
	}
	
	@Override
	public void willShow() {
		super.willShow();
		
		// Resetting here restarts the five-second lock on every visit, not just the first.
		waitTime = WAIT_DURATION;
	}
}

/*
 * Snapshots a store transaction together with app, account, locale and player-progress context at
 * construction time, forming the request body for purchase verification. All fields are final and
 * read once from the current singletons, so a Purchase built later reflects later credits and
 * level.
 */
package com.elvenex.picwords.billing;

import com.badlogic.gdx.Gdx;
import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.util.Debug;
import com.elvenex.picwords.progress.PlayerProgress;

import java.util.Date;

import org.robovm.pods.billing.Transaction;

public class Purchase {

	static final String BUNDLE_ID = "com.elvenex.picwords";

	final String bundleId;
	final String transactionId;
	final String productId;
	final long purchaseDate; // unix time in milliseconds
	final float price;
	final String currency;
	final String receipt;
	final String token;
	final String signature;
	final String appVersion;
	final String platform;
	final String userId;
	final String country;
	final String level;
	final String offer; // offer ID
	final int remainingCredits;
	final boolean testing; // true if testing transaction

	public Purchase(Transaction transaction) {
		super();
		this.bundleId = BUNDLE_ID;
		this.appVersion = AppConfig.getInstance().getAppVersion();

		productId = transaction.getProduct().getIdentifier();
		receipt = transaction.getReceipt();
		transactionId = transaction.getIdentifier();

		Date date = transaction.getDate();
		// A transaction without a date records 0 instead of a timestamp.
		purchaseDate = date != null ? date.getTime() : 0;
		currency = transaction.getProduct().getCurrencyCode();
		price = (float) transaction.getProduct().getPrice();

		platform = Gdx.app.getType().name();
		userId = AuthenticationData.getInstance().getUserId();
		country = Localization.getInstance().getCountryCode();
		// String concatenation turns the numeric level into text.
		level = PlayerProgress.getInstance().getLevelProgress().level() + "";

		offer = "";
		remainingCredits = PlayerProgress.getInstance().getAvailableCredits();

		signature = transaction.getSignature();
		token = transaction.getToken();

		// Marks the request as a test whenever the app runs in debug mode, regardless of the
		// transaction itself.
		testing = Debug.isDebugMode();
	}
}

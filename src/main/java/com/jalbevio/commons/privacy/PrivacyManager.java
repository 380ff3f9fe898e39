/*
 * Tracks whether the user consents to data processing and ad personalization, stores that consent
 * as JSON in app preferences, and switches app data processing on, off or to deletion when consent
 * changes. setup asks the platform privacy handler for a consent status update; the result is
 * stored and the platform consent form is preloaded, with retries and a timed fallback to the
 * app's own consent dialog. The public dialog methods lead the user through settings, consent
 * changes, data deletion and privacy request mails, with dialog texts taken from a localized
 * bundle that is reloaded on language change. Every callback shares this singleton's fields, so
 * the stored consent, the processing flag and the fallback flag must stay in step.
 */
package com.jalbevio.commons.privacy;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.firebase.FirebaseInstanceID;
import com.jalbevio.commons.ads.AdSupport;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.jalbevio.commons.util.IPUtils;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;

import java.util.Locale;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.dialog.AlertDialog;
import org.robovm.pods.dialog.DialogButton;
import org.robovm.pods.dialog.DialogButtonStyle;
import org.robovm.pods.mobile.MailComposer;

/**
 * Implements Localizable so that onLanguageChanged can swap the privacy text bundle.
 */
public final class PrivacyManager implements Localizable {
	static final String TAG = PrivacyManager.class.getSimpleName();

	// IAB TCF vendor ids that are always required.
	static final int[] NECESSARY_VENDORS = {755};

	// IAB TCF purpose ids that are always required.
	static final int[] NECESSARY_PURPOSES = {2, 7, 9, 10};

	static final String IAB_VENDOR_CONSENTS_KEY = "IABTCF_VendorConsents";
	static final String IAB_PURPOSE_CONSENTS_KEY = "IABTCF_PurposeConsents";
	static final String IAB_PURPOSE_LI_KEY = "IABTCF_PurposeLegitimateInterests";
	static final int[] NON_PERSONALIZED_ADS_CONSENT_PURPOSES = {1};
	static final int[] PERSONALIZED_ADS_CONSENT_PURPOSES = {1, 3, 4};
	/**
	 * Preferences key whose value is the Gson-serialized ConsentData.
	 */
	private static final String CONSENT_DATA_KEY = "user_consent";
	private static PrivacyManager instance;
	private final Gson gson = new Gson();
	/**
	 * Resolved once per instance; every consent form, consent status and data processing call goes
	 * through this handler.
	 */
	private final PrivacyHandling privacyHandling = Platform.getPlatform().getInstance(PrivacyHandling.class);
	private final Files files;
	private Callback1<DataProcessing> dataProcessingChangeListener;
	private Preferences preferences;
	/**
	 * Starts false, so the first ENABLE reaches the handler while a first DISABLE or DELETE is
	 * skipped.
	 */
	private boolean dataProcessingEnabled;
	/**
	 * When true, showConsentDialog opens the app's own dialog class instead of the platform
	 * consent form.
	 */
	private boolean showCustomConsentDialog;
	private I18NBundle privacyProperties;
	/**
	 * Language of the currently loaded bundle, used to skip reloading the same language.
	 */
	private Language loadedLanguage;
	/**
	 * Null until consent is read or stored; the getters below map null to UNKNOWN and NONE.
	 */
	private ConsentData consentData;

	/**
	 * files must be set before readPrivacyProperties uses it, and preferences must be read before
	 * stored consent is parsed.
	 */
	private PrivacyManager() {
		files = GdxReflectiveHelper.getFiles();
		readPreferences();

		// If no preferences are available, consent starts as UNKNOWN/NONE.
		if (preferences != null) {
			String consentDataString = preferences.getString(CONSENT_DATA_KEY);
			if (consentDataString != null) {
				consentData = gson.fromJson(consentDataString, ConsentData.class);
			}
		}

		readPrivacyProperties(Localization.getInstance().getLanguage());
	}

	/**
	 * Second step of a privacy request: confirm mails device identifiers along with app and user
	 * info, decline mails only app and user info.
	 */
	private void askForPrivacyRequestIdentifiers() {
		new AlertDialog.Builder()
				.setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_IDENTIFIERS))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM), DialogButtonStyle.Default, (alertDialog, button) -> writePrivacyMail(true)))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE), DialogButtonStyle.Cancel, (alertDialog, button) -> writePrivacyMail(false)))
				.build().show();
	}

	/**
	 * Acts only on a real state change: ENABLE returns when already enabled, and DISABLE or DELETE
	 * return when already disabled, so a DELETE arriving after a DISABLE does nothing.
	 */
	private void changeDataProcessing(final DataProcessing dataProcessing) {
		switch (dataProcessing) {
			case ENABLE:
				if (dataProcessingEnabled) return;
				dataProcessingEnabled = true;
				break;
			case DISABLE:
			case DELETE:
			default:
				if (!dataProcessingEnabled) return;
				dataProcessingEnabled = false;
				break;
		}

		// The flag is flipped before this asynchronous call, and the completion callback reads the
		// flag's value at the time it runs; every DataProcessor value is passed.
		privacyHandling.changeDataProcessing(dataProcessing, DataProcessor.values(), () -> {
			if (dataProcessingEnabled) {
				// Refresh ServerConfig once data processing is enabled.
				ServerConfig.getInstance().refresh();
			}

			if (dataProcessingChangeListener != null) {
				dataProcessingChangeListener.invoke(dataProcessing);
			}

			String text;
			switch (dataProcessing) {
				case ENABLE:
					text = "App data processing enabled!";
					break;
				case DISABLE:
					text = "App data processing disabled!";
					break;
				case DELETE:
				default:
					text = "App data deleted!";
					break;
			}
			Debug.log(TAG, text);
		});
	}

	/**
	 * Lazily creates the instance on first call; the constructor reads preferences and
	 * Localization's current language.
	 */
	public static PrivacyManager getInstance() {
		if (instance == null) {
			instance = new PrivacyManager();
		}
		return instance;
	}

	private ConsentPreference getStoredConsentPreference() {
		if (consentData != null) {
			return consentData.preference;
		}
		return ConsentPreference.NONE;
	}

	private ConsentStatus getStoredConsentStatus() {
		if (consentData != null) {
			return consentData.status;
		}
		return ConsentStatus.UNKNOWN;
	}

	/**
	 * Example: OBTAINED with NONE is not consent, OBTAINED with any other preference is, and
	 * NOT_REQUIRED counts whatever the preference.
	 */
	private boolean isConsent(ConsentStatus status, ConsentPreference preference) {
		return status == ConsentStatus.NOT_REQUIRED ||
				(status == ConsentStatus.OBTAINED && preference != ConsentPreference.NONE);
	}

	/**
	 * On error, retries at once until attempt reaches 3 (attempts 0 to 3, four loads), then turns
	 * on the custom dialog and restarts from 0 after a delay of 60 via TimerUtils; a successful
	 * load turns the custom dialog off again.
	 */
	private void loadGoogleConsentForm(int attempt) {
		privacyHandling.loadConsentForm(error -> {
			if (error != null) {
				error.printStackTrace();
				if (attempt >= 3) {
					showCustomConsentDialog = true;
					TimerUtils.schedule(() -> loadGoogleConsentForm(0), 60);
				} else {
					loadGoogleConsentForm(attempt + 1);
				}
			} else {
				showCustomConsentDialog = false;
			}
		});
	}

	private void readPreferences() {
		preferences = GdxReflectiveHelper.getPreferences(AppConfig.getInstance().getPackageName() + ".privacy.prefs");
	}

	private void readPrivacyProperties(Language language) {
		if (loadedLanguage == language) return;

		// The Locale is built from the language code alone, so the bundle under privacy/privacy is
		// chosen by language without a country.
		privacyProperties = I18NBundle.createBundle(files.internal("privacy/privacy"), new Locale(language.getCode()));
		loadedLanguage = language;
		Debug.log(TAG, "Privacy properties initialized!");
	}

	/**
	 * On error the stored status replaces the platform status. OBTAINED stores the platform
	 * preference and preloads the form; REQUIRED stores a null preference and preloads the form or
	 * falls back to the custom dialog; NOT_REQUIRED stores PERSONALIZED_ADS; any other status
	 * retries like loadGoogleConsentForm.
	 */
	private void requestGoogleConsentInfoUpdate(int attempt) {
		privacyHandling.requestConsentInfoUpdate(error -> {
			ConsentStatus status = privacyHandling.getConsentStatus();

			if (error != null) {
				error.printStackTrace();
				status = getStoredConsentStatus();
			}

			switch (status) {
				case OBTAINED:
					storeConsentStatus(status, privacyHandling.getConsentPreference());
					loadGoogleConsentForm(0);
					break;
				case REQUIRED:
					// REQUIRED with a null preference is not consent, so storeConsentStatus
					// disables processing.
					storeConsentStatus(status, null);
					if (privacyHandling.isConsentFormAvailable()) {
						loadGoogleConsentForm(0);
					} else {
						showCustomConsentDialog = true;
						TimerUtils.schedule(() -> requestGoogleConsentInfoUpdate(0), 60);
					}
					break;
				case NOT_REQUIRED:
					storeConsentStatus(status, ConsentPreference.PERSONALIZED_ADS);
					break;
				default:
					if (attempt >= 3) {
						showCustomConsentDialog = true;
						TimerUtils.schedule(() -> requestGoogleConsentInfoUpdate(0), 60);
					} else {
						requestGoogleConsentInfoUpdate(attempt + 1);
					}
					break;
			}
		});
	}

	/**
	 * Confirming resets consent to UNKNOWN/NONE; storeConsentStatus then issues DELETE if the old
	 * consent was positive, otherwise DISABLE.
	 */
	private void showConfirmDeleteDataDialog() {
		new AlertDialog.Builder().setCloseable(true).setMessage(getPrivacyProperty(PrivacyProperty.DELETE_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.DELETE_CONFIRM), DialogButtonStyle.Default, (alertDialog, button) ->
						storeConsentStatus(ConsentStatus.UNKNOWN, ConsentPreference.NONE))
				).addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.DELETE_DECLINE), DialogButtonStyle.Cancel, (alertDialog, button) -> {
				}))
				.build().show();
	}

	/**
	 * With fallbackOnError a failed presentation switches to the custom dialog and opens it;
	 * without it the callback is not invoked on error. On success, only an OBTAINED status is
	 * stored, and the callback gets true only for OBTAINED with a preference other than NONE.
	 */
	private void showGoogleForm(final Callback1<Boolean> callback, final boolean fallbackOnError) {
		if (privacyHandling.isConsentFormAvailable()) {
			privacyHandling.presentConsentForm(error -> {
				if (error != null) {
					error.printStackTrace();
					if (fallbackOnError) {
						showCustomConsentDialog = true;
						showConsentDialog(callback);
					}
				} else {
					ConsentStatus status = privacyHandling.getConsentStatus();
					boolean obtained = status == ConsentStatus.OBTAINED;
					ConsentPreference preference = privacyHandling.getConsentPreference();
					if (obtained) {
						storeConsentStatus(status, preference);
					}

					if (callback != null) {
						callback.invoke(obtained && preference != ConsentPreference.NONE);
					}
				}

				// The form is loaded again after each presentation attempt, whether it failed or
				// succeeded.
				loadGoogleConsentForm(0);
			});
		} else {
			// With no form ready, a load is started for later use and the caller gets false at
			// once.
			loadGoogleConsentForm(0);
			if (callback != null) {
				callback.invoke(false);
			}
		}
	}

	/**
	 * Null input is ignored. The in-memory copy is updated first; if preferences are missing they
	 * are read again, and this write then stays only in memory.
	 */
	private void storeConsentData(ConsentData data) {
		if (data == null) return;

		consentData = data;

		if (preferences != null) {
			preferences.putString(CONSENT_DATA_KEY, gson.toJson(data));
			preferences.flush();
		} else {
			readPreferences();
		}
	}

	/**
	 * Persists only when status or preference changed, but always calls changeDataProcessing.
	 * Example: OBTAINED/PERSONALIZED_ADS followed by UNKNOWN/NONE gives DELETE, while
	 * REQUIRED/null after the same consent gives DISABLE.
	 */
	private void storeConsentStatus(ConsentStatus status, ConsentPreference preference) {
		final ConsentStatus oldStatus = getStoredConsentStatus();
		final ConsentPreference oldPreference = getStoredConsentPreference();

		// Avoid writing unnecessary preferences, if status and preference didn't change.
		if (status != oldStatus || preference != oldPreference) {
			storeConsentData(new ConsentData(status, preference));
		}

		if (isConsent(status, preference)) {
			changeDataProcessing(DataProcessing.ENABLE);
		} else if (isConsent(oldStatus, oldPreference) && status == ConsentStatus.UNKNOWN) {
			// Delete data only, if the previous consent was a positive consent, and there's
			// no current consent.
			changeDataProcessing(DataProcessing.DELETE);
		} else {
			changeDataProcessing(DataProcessing.DISABLE);
		}
	}

	/**
	 * All mail fields come from AppConfig and AuthenticationData; the recipient is the localized
	 * contact address.
	 */
	private void writePrivacyMail(boolean includeDeviceIdentifiers) {
		AppConfig config = AppConfig.getInstance();
		final String appId = config.getPackageName();
		final String appName = config.getAppName();
		final String version = config.getAppVersion();
		final String userId = AuthenticationData.getInstance().getUserId();

		if (includeDeviceIdentifiers) {
			// Advertising data and the instance ID are fetched one inside the other, so the mail
			// is built only in the innermost callback once both are known.
			AdSupport.fetchAdvertisingId(data -> FirebaseInstanceID.fetchID(firebaseInstanceId -> {
				final String os = Gdx.app.getType().name();
				final String country = Locale.getDefault().getCountry();
				final String language = Locale.getDefault().getLanguage();
				String resolution = Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight();
				String ip = IPUtils.getIPAddress(true);
				final String advertisingId = data.advertisingId;
				final String androidId = data.androidId;

				String message = String.format("\n\n\n\n=========INFO=========\n" +
								"app_id: %s\n" +
								"app_name: %s\n" +
								"app_version: %s\n" +
								"user_id: %s\n" +
								"os: %s\n" +
								"country: %s\n" +
								"language: %s\n" +
								"resolution: %s\n" +
								"ip: %s\n" +
								"advertisingId: %s\n" +
								"firebaseInstanceId: %s",
						appId, appName, version, userId, os, country, language, resolution, ip, advertisingId, firebaseInstanceId);
				// The Android ID line is added only when the ad data supplies one.
				if (androidId != null) {
					message += "\nandroidId: " + androidId + "\n";
				}

				new MailComposer().
						setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL)).
						setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
						.setMessage(message)
						.show();
			}));
		} else {
			String message = String.format("\n\n\n\n=========INFO=========\n" +
					"app_id: %s\n" +
					"app_name: %s\n" +
					"app_version: %s\n" +
					"user_id: %s\n", appId, appName, version, userId);

			// The mail composer is posted through ThreadUtils.postRunnable rather than shown
			// directly.
			ThreadUtils.postRunnable(() -> new MailComposer()
					.setTo(getPrivacyProperty(PrivacyProperty.CONTACT_MAIL))
					.setSubject(String.format("[Privacy request] AppID: %s | UserID: %s", appId, userId))
					.setMessage(message)
					.show());
		}

	}

	/**
	 * Resolves the enum to its bundle key; I18NBundle.get throws MissingResourceException for an
	 * absent key.
	 */
	public String getPrivacyProperty(PrivacyProperty key) {
		return getPrivacyProperty(key.key);
	}

	public boolean hasConsent() {
		return isConsent(getStoredConsentStatus(), getStoredConsentPreference());
	}

	@Override
	public void onLanguageChanged(Language language) {
		readPrivacyProperties(language);
	}

	public void setDataProcessingChangeListener(final Callback1<DataProcessing> dataProcessingChangeListener) {
		this.dataProcessingChangeListener = dataProcessingChangeListener;
	}

	/**
	 * Clears the fallback flag before starting a fresh status update cycle.
	 */
	public void setup() {
		showCustomConsentDialog = false;
		requestGoogleConsentInfoUpdate(0);
	}

	public void showConsentChangeDialog(final Callback1<Boolean> callback) {
		new AlertDialog.Builder().setCloseable(true).setMessage(getPrivacyProperty(PrivacyProperty.CHANGE_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.CHANGE_CHANGE_CONSENT),
						DialogButtonStyle.Default, (alertDialog, button) -> showConsentDialog(callback)))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.CHANGE_NO_DATA_PROCESSING), DialogButtonStyle.Default, (alertDialog, button) ->
						showConfirmDeleteDataDialog()
				)).build().show();
	}

	/**
	 * The custom dialog class comes from AppConfig and must extend AbstractConsentDialog. Approval
	 * stores OBTAINED with PERSONALIZED_ADS; rejection stores nothing and only forwards false.
	 */
	public void showConsentDialog(final Callback1<Boolean> callback) {
		if (showCustomConsentDialog) {
			AbstractConsentDialog consentDialog = (AbstractConsentDialog) DialogManager.getInstance().showDialog(AppConfig.getInstance().getConsentDialogClass());
			consentDialog.callback = approved -> {
				if (approved) {
					storeConsentStatus(ConsentStatus.OBTAINED, ConsentPreference.PERSONALIZED_ADS);
				}
				if (callback != null) callback.invoke(approved);
			};
		} else {
			showGoogleForm(callback, true);
		}
	}

	/**
	 * Checks the live platform status, not the stored one: REQUIRED shows the form without
	 * fallback, UNKNOWN only starts an update, and any other status leaves the callback uninvoked.
	 */
	public void showConsentDialogIfNecessary(Callback1<Boolean> callback) {
		if (privacyHandling.getConsentStatus() == ConsentStatus.REQUIRED) {
			showGoogleForm(callback, false);
		} else if (privacyHandling.getConsentStatus() == ConsentStatus.UNKNOWN) {
			requestGoogleConsentInfoUpdate(0);
		}
	}

	public String getPrivacyProperty(String key) {
		return privacyProperties.get(key);
	}

	public void showPrivacyPolicy() {
		// The policy link is read from the localized bundle, so it can differ per language.
		Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.PRIVACY_POLICY_LINK));
	}

	/**
	 * First step of a privacy request; confirming leads to askForPrivacyRequestIdentifiers,
	 * declining closes with no action.
	 */
	public void showPrivacyRequestDialog() {
		new AlertDialog.Builder()
				.setMessage(getPrivacyProperty(PrivacyProperty.REQUEST_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_CONFIRM), DialogButtonStyle.Default, (alertDialog, button) -> askForPrivacyRequestIdentifiers()))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.REQUEST_DECLINE), DialogButtonStyle.Cancel, (alertDialog, button) -> {
				}))
				.build().show();

	}

	/**
	 * consentCallback is passed through showConsentChangeDialog down to showConsentDialog, so it
	 * fires only if the user goes on to change consent.
	 */
	public void showPrivacySettingsDialog(final Callback1<Boolean> consentCallback) {
		new AlertDialog.Builder().setCloseable(true).setTitle(getPrivacyProperty(PrivacyProperty.SETTINGS_TITLE))
				.setMessage(getPrivacyProperty(PrivacyProperty.SETTINGS_MESSAGE))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_READ_POLICY), DialogButtonStyle.Default, (alertDialog, button) -> showPrivacyPolicy()))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_CHANGE_CONSENT), DialogButtonStyle.Default, (alertDialog, button) -> showConsentChangeDialog(consentCallback)))
				.addButton(new DialogButton(getPrivacyProperty(PrivacyProperty.SETTINGS_PRIVACY_REQUESTS), DialogButtonStyle.Default, (alertDialog, button) -> showPrivacyRequestDialog()))
				.build().show();
	}

	public void showTermsOfService() {
		// The terms link is read from the localized bundle.
		Gdx.net.openURI(getPrivacyProperty(PrivacyProperty.TERMS_OF_SERVICE_LINK));
	}

}

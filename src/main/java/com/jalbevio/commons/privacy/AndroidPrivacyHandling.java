/*
 * Bridges consent handling to Google's User Messaging Platform on Android and switches data
 * collection on or off for the app's Firebase and Facebook SDKs and for several ad networks.
 * Consent state comes from a lazily created ConsentInformation tied to the current activity. The
 * preference is read from the IAB consent strings that the platform stores in the app's default
 * SharedPreferences. Form loading, presenting, info updates and data-processing changes are posted
 * to the UI thread and report back through callbacks, with a null Throwable meaning success. A
 * form must be loaded before it can be presented.
 */
package com.jalbevio.commons.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.adcolony.sdk.AdColonyAppOptions;
import com.jalbevio.commons.AndroidCommonsApplication;
import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.commons.util.Debug;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.FacebookSdk;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

class AndroidPrivacyHandling implements PrivacyHandling, ActivityConfigurable {

    // =========================================================================
    // Variables
    // =========================================================================

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private Activity activity;

    // =========================================================================
    // Methods
    // =========================================================================

    private ConsentInformation consent() {
        if (activity == null) {
            setActivity(AndroidConfig.getActivity(this));
        }
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        }
        return consentInformation;
    }

    /**
     * Each processor is handled in its own try block, so an exception from one SDK is logged and
     * the remaining processors are still updated.
     */
    private void handleDataProcessing(DataProcessor[] processors, DataProcessing dataProcessing) {
        for (DataProcessor processor : processors) {
            try {
                boolean enable = dataProcessing == DataProcessing.ENABLE;
                switch (processor) {
                    case APP -> setAppDataProcessing(dataProcessing);
                    case ADCOLONY -> setAdColonyDataProcessing(enable);
                    case APPLOVIN -> setApplovinDataProcessing(enable);
                    case CHARTBOOST -> setChartboostDataProcessing(enable);
                    case PANGLE -> setPangleDataProcessing(enable);
                    case TAPJOY -> setTapjoyDataProcessing(enable);
                    case UNITYADS -> setUnityAdsDataProcessing(enable);
                }
            }
            catch (Throwable t) {
                Debug.err(PrivacyManager.TAG, "An error happened for data processor %s", processor.name());
                t.printStackTrace();
            }
        }
    }

    /**
     * Every required 1-based index must be '1' in either the consent string or the
     * legitimate-interest string. An empty requirement list passes. For example, consents "10",
     * interests "01" and required {1,2} pass, because 1 comes from consents and 2 from interests.
     */
    private boolean hasConsentedToPurposes(String consents, String legitimateInterests, int[] consentRequired) {
        for (int required : consentRequired) {
            if (!hasIABAttribute(consents, required) && !hasIABAttribute(legitimateInterests, required)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indexes are 1-based and must be at least 1. For "1011", index 3 checks charAt(2) and yields
     * true, while index 5 exceeds the length 4 and yields false.
     */
    private boolean hasIABAttribute(String consents, int index) {
        if (consents == null) {
            return false;
        }
        return consents.length() >= index && consents.charAt(index - 1) == '1';
    }

    private void setAdColonyDataProcessing(boolean enable) {
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        // The GDPR-required flag follows enable, but the consent string is set to "1" in both
        // cases.
        appOptions.setPrivacyFrameworkRequired("GDPR", enable);
        appOptions.setPrivacyConsentString("GDPR", "1");
    }

    /**
     * Any value other than ENABLE turns collection off. DELETE additionally resets the stored UMP
     * consent and deletes the Firebase installation before the collection flags are cleared.
     */
    private void setAppDataProcessing(DataProcessing dataProcessing) {
        Application application = AndroidConfig.getApplication();
        Activity launchActivity = AndroidConfig.getLaunchActivity();
        boolean enable = dataProcessing == DataProcessing.ENABLE;

        // The three groups are guarded separately so that a failure in one SDK group does not skip
        // the others.
        try {
            FacebookSdk.setAutoInitEnabled(enable);
            FacebookSdk.setAutoLogAppEventsEnabled(enable);
            FacebookSdk.setAdvertiserIDCollectionEnabled(enable);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (enable) {
                AndroidCommonsApplication.initializeSDKs(application);
                AndroidCommonsLauncher.initializeSDKs();
            }
            else if (dataProcessing == DataProcessing.DELETE) {
                consent().reset();
                FirebaseInstallations.getInstance().delete();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            FirebaseApp.getInstance().setDataCollectionDefaultEnabled(enable);
            FirebaseMessaging.getInstance().setAutoInitEnabled(enable);
            FirebaseAnalytics.getInstance(launchActivity).setAnalyticsCollectionEnabled(enable);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void setApplovinDataProcessing(boolean enable) {
        AppLovinPrivacySettings.setHasUserConsent(enable, activity);
        // Users are always reported as not age-restricted.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
    }

    private void setChartboostDataProcessing(boolean enable) {
        // Consent selects behavioral data use; refusal still registers consent, but as
        // non-behavioral.
        GDPR gdpr = new GDPR(enable ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
        Chartboost.addDataUseConsent(activity, gdpr);
    }

    private void setPangleDataProcessing(boolean enable) {
        PangleMediationAdapter.setGDPRConsent(enable ? 1 : 0);
    }

    private void setTapjoyDataProcessing(boolean enable) {
        // The same status is used for both GDPR applicability and user consent, while the
        // below-consent-age flag is always FALSE.
        TJStatus status = enable ? TJStatus.TRUE : TJStatus.FALSE;
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
        privacyPolicy.setSubjectToGDPR(status);
        privacyPolicy.setUserConsent(status);
        privacyPolicy.setBelowConsentAge(TJStatus.FALSE);
    }

    private void setUnityAdsDataProcessing(boolean enable) {
        MetaData data = new MetaData(activity);
        data.set("gdpr.consent", enable);
        // The metadata only takes effect once committed.
        data.commit();
    }

    @Override
    public void changeDataProcessing(DataProcessing dataProcessing, DataProcessor[] processors, Runnable callback) {
        // The callback runs after every processor has been attempted, even if some of them threw,
        // because handleDataProcessing swallows the errors.
        Platform.getPlatform().runOnUIThread(() -> {
            handleDataProcessing(processors, dataProcessing);
            callback.run();
        });
    }

    @Override
    public ConsentPreference getConsentPreference() {
        // first check if consent status refuses
        if (getConsentStatus() != ConsentStatus.OBTAINED) {
            return ConsentPreference.NONE;
        }
        // now do the more detailed check
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String vendorConsents = sharedPreferences.getString(PrivacyManager.IAB_VENDOR_CONSENTS_KEY, "");
        String purposeConsents = sharedPreferences.getString(PrivacyManager.IAB_PURPOSE_CONSENTS_KEY, "");
        String purposeLegitimateInterests = sharedPreferences.getString(PrivacyManager.IAB_PURPOSE_LI_KEY, "");

        if (!hasConsentedToPurposes(vendorConsents, null, PrivacyManager.NECESSARY_VENDORS)) {
            return ConsentPreference.NONE;
        }

        if (!hasConsentedToPurposes(purposeConsents, null, PrivacyManager.NON_PERSONALIZED_ADS_CONSENT_PURPOSES)) {
            return ConsentPreference.NONE;
        }

        if (!hasConsentedToPurposes(purposeConsents, purposeLegitimateInterests, PrivacyManager.NECESSARY_PURPOSES)) {
            return ConsentPreference.NONE;
        }

        if (!hasConsentedToPurposes(purposeConsents, null, PrivacyManager.PERSONALIZED_ADS_CONSENT_PURPOSES)) {
            return ConsentPreference.NON_PERSONALIZED_ADS;
        }

        return ConsentPreference.PERSONALIZED_ADS;
    }

    @Override
    public ConsentStatus getConsentStatus() {
        // Maps the UMP status codes 1, 2 and 3; any other code falls through to UNKNOWN.
        switch (consent().getConsentStatus()) {
            case 1:
                return ConsentStatus.NOT_REQUIRED;
            case 2:
                return ConsentStatus.REQUIRED;
            case 3:
                return ConsentStatus.OBTAINED;
        }
        return ConsentStatus.UNKNOWN;
    }

    @Override
    public boolean isConsentFormAvailable() {
        // A form that has already been loaded counts as available without asking UMP again.
        return consentForm != null || consent().isConsentFormAvailable();
    }

    @Override
    public void loadConsentForm(Callback1<Throwable> callback) {
        // The loaded form is kept for presentConsentForm. Errors reach the callback as a Throwable
        // whose message is formError.getMessage().
        Platform.getPlatform().runOnUIThread(() -> UserMessagingPlatform.loadConsentForm(activity, consentForm -> {
            // The lambda parameter shadows the field, so the qualified this is needed to store the
            // form.
            AndroidPrivacyHandling.this.consentForm = consentForm;
            // everything is fine
            callback.invoke(null);
        }, formError -> callback.invoke(new Throwable(formError.getMessage()))));
    }

    @Override
    public void presentConsentForm(Callback1<Throwable> callback) {
        // Without a loaded form, the callback fires immediately on the calling thread instead of
        // on the UI thread.
        if (consentForm != null) {
            Platform.getPlatform().runOnUIThread(() -> consentForm.show(activity, formError -> {
                callback.invoke(formError != null ? new Throwable(formError.getMessage()) : null);
            }));
        }
        else {
            callback.invoke(new Throwable("No consent form loaded!"));
        }
    }

    @Override
    public void requestConsentInfoUpdate(Callback1<Throwable> callback) {
        Platform.getPlatform().runOnUIThread(() -> {
            // Requests are always made with the user marked as not under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consent().requestConsentInfoUpdate(activity, params,
                    () -> callback.invoke(null),
                    formError -> callback.invoke(new Throwable(formError.getMessage())));
        });
    }

    @Override
    public void setActivity(Activity activity) {
        // Clearing or replacing the activity here does not reset the cached ConsentInformation.
        this.activity = activity;
    }
}

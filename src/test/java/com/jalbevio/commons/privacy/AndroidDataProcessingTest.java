/*
 * Checks that AndroidPrivacyHandling applies a data-processing choice to every SDK it configures.
 * change() passes all DataProcessor values and counts completion callbacks. assertSdks() reads
 * each SDK's consent or collection switch and compares it with the expected state. Some values are
 * fixed whatever the state: the AdColony consent string, the AppLovin age flag and the Tapjoy
 * below-age status. The second test also checks that DISABLE keeps the consent information and the
 * Firebase installation id, while DELETE resets both.
 */
package com.jalbevio.commons.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.FacebookSdk;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.android.AndroidConfig;

/**
 * Data processing follows consent on Android: AndroidPrivacyHandling tells every SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDataProcessingTest
{
    /**
     * JUnit creates a new instance for each test, so the handling and callbacks start fresh in
     * each test.
     */
    private final AndroidPrivacyHandling handling = new AndroidPrivacyHandling();
    private int callbacks;

    @Before
    public void setUp()
    {
        // Starts the headless engine and launch activity shared with the other privacy test; the
        // start is skipped if already done.
        AndroidConsentAtFirstUseTest.startHost();
    }

    private void change(DataProcessing processing)
    {
        // Every processor is passed, so every SDK checked in assertSdks is affected.
        handling.changeDataProcessing(processing, DataProcessor.values(), () -> callbacks++);
    }

    private void assertSdks(boolean enabled)
    {
        assertEquals(enabled, FacebookSdk.getAutoInitEnabled());
        assertEquals(enabled, FacebookSdk.getAutoLogAppEventsEnabled());
        assertEquals(enabled, FacebookSdk.getAdvertiserIDCollectionEnabled());
        assertEquals(enabled, FirebaseApp.getInstance().isDataCollectionDefaultEnabled());
        assertEquals(enabled, FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertEquals(enabled, FirebaseAnalytics.getInstance(AndroidConfig.getLaunchActivity()).isAnalyticsCollectionEnabled());
        assertEquals(enabled, FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        AdColonyAppOptions adColony = AdColonyMediationAdapter.getAppOptions();
        assertEquals(enabled, adColony.getPrivacyFrameworkRequired("GDPR"));
        // This value and the age flags below are expected unchanged whether processing is enabled
        // or not.
        assertEquals("1", adColony.getPrivacyConsentString("GDPR"));
        assertEquals(enabled, AppLovinPrivacySettings.hasUserConsent(null));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(null));
        // Enabled maps to behavioral consent and disabled to non-behavioral.
        assertEquals(enabled ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getGDPRConsent().getConsent());
        // Pangle reports consent as 1 when enabled and 0 when disabled.
        assertEquals(enabled ? 1 : 0, PangleMediationAdapter.getGDPRConsent());
        TJPrivacyPolicy tapjoy = Tapjoy.getPrivacyPolicy();
        TJStatus status = enabled ? TJStatus.TRUE : TJStatus.FALSE;
        assertEquals(status, tapjoy.getSubjectToGDPR());
        assertEquals(status, tapjoy.getUserConsent());
        assertEquals(TJStatus.FALSE, tapjoy.getBelowConsentAge());
        assertEquals(enabled, MetaData.getCommitted("gdpr.consent"));
    }

    @Test
    public void enablingTellsEverySdkAndStartsTheSdks()
    {
        change(DataProcessing.ENABLE);

        // One change produces exactly one completion callback.
        assertEquals(1, callbacks);
        assertSdks(true);
        // Enabling also initialises the Facebook SDK and the default Firebase app with its
        // options.
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("picwords-placeholder", FirebaseApp.getInstance("[DEFAULT]").getOptions().getProjectId());
    }

    /**
     * Both switch every SDK off; only DELETE also resets the consent information and the Firebase
     * installation.
     */
    @Test
    public void disablingKeepsTheInstallationAndDeletingResetsIt()
    {
        // The consent request first creates request parameters so that DELETE can be seen clearing
        // them; its callback adds one to the count.
        handling.requestConsentInfoUpdate(error -> callbacks++);
        String installation = FirebaseInstallations.getInstance().getId().getResult();

        change(DataProcessing.DISABLE);
        assertSdks(false);
        assertNotNull(UserMessagingPlatform.getConsentInformation(AndroidConfig.getLaunchActivity()).getRequestParameters());
        // DISABLE keeps the Firebase installation id unchanged.
        assertEquals(installation, FirebaseInstallations.getInstance().getId().getResult());

        change(DataProcessing.DELETE);
        // Three callbacks: one from the consent request, one from DISABLE and one from DELETE.
        assertEquals(3, callbacks);
        assertSdks(false);
        assertNull(UserMessagingPlatform.getConsentInformation(AndroidConfig.getLaunchActivity()).getRequestParameters());
        // After DELETE the Firebase installation id differs from the one read at the start.
        assertNotEquals(installation, FirebaseInstallations.getInstance().getId().getResult());
    }
}

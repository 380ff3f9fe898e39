package com.jalbevio.commons.privacy;

import org.robovm.pods.Callback1;

/**
 * Platform side of the consent handling. PrivacyManager gets the variant for the running platform
 * from Platform (AndroidPrivacyHandling or HeadlessPrivacyHandling). Callbacks get null on success
 * and the error otherwise.
 */
public interface PrivacyHandling
{
    void changeDataProcessing(DataProcessing dataProcessing, DataProcessor[] processors, Runnable callback);

    ConsentPreference getConsentPreference();

    ConsentStatus getConsentStatus();

    boolean isConsentFormAvailable();

    void loadConsentForm(Callback1<Throwable> callback);

    void presentConsentForm(Callback1<Throwable> callback);

    void requestConsentInfoUpdate(Callback1<Throwable> callback);
}

/*
 * Implements PrivacyHandling without any real consent flow. Status is always OBTAINED, the
 * preference is always PERSONALIZED_ADS and a form is always available. Every callback runs
 * immediately on the caller's thread with null, meaning success.
 */
package com.jalbevio.commons.privacy;

import com.jalbevio.commons.util.Debug;

import org.robovm.pods.Callback1;

public class HeadlessPrivacyHandling implements PrivacyHandling {

	@Override
	public void changeDataProcessing(DataProcessing processing, DataProcessor[] processors, Runnable callback) {
		// Logs each processor as enabled regardless of the requested processing value.
		for (DataProcessor processor : processors) {
			Debug.log(PrivacyManager.TAG, processor.name() + " data processing enabled!");
		}
		callback.run();
	}

	@Override
	public ConsentPreference getConsentPreference() {
		return ConsentPreference.PERSONALIZED_ADS;
	}

	@Override
	public ConsentStatus getConsentStatus() {
		return ConsentStatus.OBTAINED;
	}

	@Override
	public boolean isConsentFormAvailable() {
		return true;
	}

	@Override
	public void loadConsentForm(Callback1<Throwable> callback) {
		callback.invoke(null);
	}

	@Override
	public void presentConsentForm(Callback1<Throwable> callback) {
		callback.invoke(null);
	}

	@Override
	public void requestConsentInfoUpdate(Callback1<Throwable> callback) {
		callback.invoke(null);
	}

}

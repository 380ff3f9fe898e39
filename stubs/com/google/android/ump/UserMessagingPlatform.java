// Stand-in for the outside Google UMP consent SDK UserMessagingPlatform: no consent form is ever available here.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform
{
    private static ConsentInformation consentInformation;

    public interface OnConsentFormLoadSuccessListener
    {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener
    {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform()
    {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context)
    {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * Always fails: there is no consent form to load.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener)
    {
        failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
    }
}

// Stand-in for the outside Google UMP consent SDK ConsentInformation: keeps the last request parameters; no consent server answers, so the status stays unknown (0) and no form is available.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation
{
    private static final int UNKNOWN = 0;

    private int consentStatus = UNKNOWN;
    private ConsentRequestParameters requestParameters;

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation()
    {
    }

    /**
     * 0 unknown, 1 not required, 2 required, 3 obtained.
     */
    public synchronized int getConsentStatus()
    {
        return consentStatus;
    }

    public boolean isConsentFormAvailable()
    {
        return false;
    }

    public synchronized ConsentRequestParameters getRequestParameters()
    {
        return requestParameters;
    }

    /**
     * Keeps the parameters and answers success; the status is left as it is.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener)
    {
        synchronized (this) {
            requestParameters = parameters;
        }
        successListener.onConsentInfoUpdateSuccess();
    }

    public synchronized void reset()
    {
        consentStatus = UNKNOWN;
        requestParameters = null;
    }
}

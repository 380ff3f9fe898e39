// Stand-in for the outside Google UMP consent SDK ConsentInformation (obfuscated s7.c_2): keeps the last request parameters; no consent server answers, so the status stays unknown (0) and no form is available.
package s7;

import android.app.Activity;

public class c_2
{
    private static final int UNKNOWN = 0;

    private int consentStatus = UNKNOWN;
    private d_2 requestParameters;

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(e_2 formError);
    }

    c_2()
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

    public synchronized d_2 getRequestParameters()
    {
        return requestParameters;
    }

    /**
     * Keeps the parameters and answers success; the status is left as it is.
     */
    public void a(Activity activity, d_2 parameters, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener)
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

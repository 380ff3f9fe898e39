// Stand-in for the outside Google UMP consent SDK UserMessagingPlatform (obfuscated s7.f_2): no consent form is ever available here.
package s7;

import android.content.Context;

public final class f_2
{
    private static c_2 consentInformation;

    public interface OnConsentFormLoadSuccessListener
    {
        void onConsentFormLoadSuccess(b_2 consentForm);
    }

    public interface OnConsentFormLoadFailureListener
    {
        void onConsentFormLoadFailure(e_2 formError);
    }

    private f_2()
    {
    }

    public static synchronized c_2 a(Context context)
    {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /**
     * Always fails: there is no consent form to load.
     */
    public static void b(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener)
    {
        failureListener.onConsentFormLoadFailure(new e_2("No available form can be built."));
    }
}

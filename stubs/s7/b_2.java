// Stand-in for the outside Google UMP consent SDK ConsentForm (obfuscated s7.b_2): a(activity, listener) shows the form.
package s7;

import android.app.Activity;

public interface b_2
{
    interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(e_2 formError);
    }

    void a(Activity activity, OnConsentFormDismissedListener listener);
}

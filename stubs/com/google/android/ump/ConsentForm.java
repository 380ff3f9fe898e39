// Stand-in for the outside Google UMP consent SDK ConsentForm: show(activity, listener) shows the form.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm
{
    interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}

/*
 * Reduces each event to a single string and passes it to a_2.a, ignoring timedParams and the
 * activity. With parameters, the string joins the event name and the map's toString(); without
 * them it is the name alone.
 */
package org.robovm.pods.analytics;

import android.app.Activity;

import com.a.a.a_2;

import java.util.Map;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class AndroidCrashlyticsEventTracker implements EventTracking, ActivityConfigurable {

    public AndroidCrashlyticsEventTracker() {
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void trackEvent(String event, Map<String, ?> params, Map<String, ?> timedParams) {
        if (params != null) {
            // For event "Login" with params {method=email}, the string passed is "Login:
            // {method=email}".
            a_2.a(String.format("%s: %s", event, params));
        } else {
            a_2.a(event);
        }
    }
}

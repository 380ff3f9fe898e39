// Stand-in for the outside robopods Android plugin: an object that is told which Activity is current.
package org.robovm.pods.android;

import android.app.Activity;

public interface ActivityConfigurable
{
    void setActivity(Activity activity);
}

// Stand-in for the outside robopods Android plugin: receives the activity results AndroidConfig forwards.
package org.robovm.pods.android;

import android.content.Intent;

public interface ActivityLifecycleListener
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

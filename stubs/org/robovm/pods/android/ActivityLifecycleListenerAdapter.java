// Stand-in for the outside robopods Android plugin: an ActivityLifecycleListener that ignores every call until overridden.
package org.robovm.pods.android;

import android.content.Intent;

public class ActivityLifecycleListenerAdapter implements ActivityLifecycleListener
{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}

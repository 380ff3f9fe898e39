// Stand-in for the outside robopods mobile library: shares through AndroidItemSharer on Android and HeadlessItemSharer elsewhere.
package org.robovm.pods.mobile;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

public class ItemSharer
{
    private final ItemSharing sharing = Platform.getPlatform().getInstance("ItemSharer", ItemSharing.class);

    public void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> callback)
    {
        sharing.share(item, network, callback);
    }
}

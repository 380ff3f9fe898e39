// Stand-in for the outside robopods mobile library: the platform side of sharing (AndroidItemSharer, HeadlessItemSharer).
package org.robovm.pods.mobile;

import java.io.File;

import org.robovm.pods.Callback1;

public interface ItemSharing
{
    void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> callback);

    File getImageShareFolder();

    void setOtherFacebookCallback(Callback1<ShareItem> callback);
}

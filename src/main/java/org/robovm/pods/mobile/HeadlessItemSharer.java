/*
 * Fakes sharing where nothing can be displayed: each share reports Done at once, and images go to
 * a .sharing/images folder under the user's home directory.
 */
package org.robovm.pods.mobile;

import java.io.File;

import org.robovm.pods.Callback1;

public class HeadlessItemSharer implements ItemSharing {
    @Override
    public void setOtherFacebookCallback(Callback1<ShareItem> callback) {

    }

    @Override
    public void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> shareCallback) {

        // A test call that doesn't display anything
        shareCallback.invoke(ShareResult.Done);
    }

    @Override
    public File getImageShareFolder() {
        // The folder is only named here, not created.
        return new File(System.getProperty("user.home") + File.separator + ".sharing/images");
    }
}

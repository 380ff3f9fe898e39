/*
 * A share service that does no sharing: every call reports Done to the callback at once, whatever
 * the item or the stored network.
 */
package org.robovm.pods.social;

import org.robovm.pods.Callback;

/**
 * Dummy implementation of a Social service
 */
public class HeadlessSocialService implements SocialService {
    private SocialNetwork network;

    public HeadlessSocialService(SocialNetwork network) {
        this.network = network;
    }

    @Override
    public void share(ShareItem item, Callback<ShareResult> resultCallback) {
        resultCallback.invoke(ShareResult.Done);
    }
}

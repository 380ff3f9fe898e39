package org.robovm.pods.social;

import org.robovm.pods.Callback;

/**
 * Implementations may report the result later, after share has returned.
 */
public interface SocialService {
    /**
     * Attempt to share a post. The callback will be invoked to indicate what the user did.
     */
    void share(ShareItem shareItem, Callback<ShareResult> result);
}

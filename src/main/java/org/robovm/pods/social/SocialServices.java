package org.robovm.pods.social;

import org.robovm.pods.Platform;

/**
 * Entry point for using SocialServices
 */
public final class SocialServices {

    /**
     * Get the social service for a particular network
     *
     * @param service The social network to use
     */
    public static SocialService getService(SocialNetwork service) {
        // Delegates to the current platform, passing the network along with the interface type.
        return Platform.getPlatform().getInstance(SocialService.class, service);
    }
}

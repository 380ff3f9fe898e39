package org.robovm.pods.social;

/**
 * Supported social networks
 */
public enum SocialNetwork {
    /**
     * On Android, Other shares plain text through the system chooser.
     */
    Facebook, Twitter, WhatsApp, SMS, Other
}

// Stand-in for the outside robopods mobile library: where an item is shared or a user signs up.
package org.robovm.pods.mobile;

public enum SocialNetwork
{
    Facebook, Twitter, WhatsApp, SMS, Other, Apple
}

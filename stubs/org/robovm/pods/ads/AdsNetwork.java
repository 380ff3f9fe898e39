// Stand-in for the outside robopods ads library: the ad networks the game sets up.
package org.robovm.pods.ads;

public enum AdsNetwork
{
    AdMob, Tapjoy
}

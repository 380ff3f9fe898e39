// Stand-in for the outside robopods ads library: how a banner appears or goes away (the game only fades).
package org.robovm.pods.ads;

public enum BannerTransitionType
{
    FADE
}

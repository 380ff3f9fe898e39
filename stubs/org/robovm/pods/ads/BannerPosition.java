// Stand-in for the outside robopods ads library: where a banner sits on the screen (the game only uses the bottom).
package org.robovm.pods.ads;

public enum BannerPosition
{
    Bottom
}

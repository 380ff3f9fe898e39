// Stand-in for the older robopods ads library's network names, which the older incentive screens still keep.
package org.robovm.pods.ads;

public enum AdNetwork
{
    Fyber,
    Pollfish
}

// Stand-in for the outside robopods mobile library: the outcome of a share.
package org.robovm.pods.mobile;

public enum ShareResult
{
    Cancelled, Done, Failed
}

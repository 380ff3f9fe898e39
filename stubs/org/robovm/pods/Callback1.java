// Stand-in for the outside robopods core library: a callback taking one value.
package org.robovm.pods;

public interface Callback1<T>
{
    void invoke(T value);
}

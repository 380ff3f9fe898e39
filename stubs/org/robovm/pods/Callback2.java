// Stand-in for the outside robopods core library: a callback taking two values.
package org.robovm.pods;

public interface Callback2<A, B>
{
    void invoke(A first, B second);
}

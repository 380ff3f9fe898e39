// Stand-in for the outside robopods core library: null checks and null-safe equality.
package org.robovm.pods;

public final class Util
{
    private Util()
    {
    }

    public static boolean equals(Object first, Object second)
    {
        return first == null ? second == null : first.equals(second);
    }

    public static <T> T requireNonNull(T value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T requireNonNull(T value, String name)
    {
        if (value == null)
        {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}

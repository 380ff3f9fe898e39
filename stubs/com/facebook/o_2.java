// Stand-in for the outside Facebook SDK error (FacebookException): why a Facebook dialog failed.
package com.facebook;

public class o_2 extends RuntimeException
{
    public o_2(String message)
    {
        super(message);
    }
}

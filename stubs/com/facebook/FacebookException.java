// Stand-in for the outside Facebook SDK error (FacebookException): why a Facebook dialog failed.
package com.facebook;

public class FacebookException extends RuntimeException
{
    public FacebookException(String message)
    {
        super(message);
    }
}

package com.jalbevio.commons.account.apple;

/**
 * What a Sign in with Apple login answers.
 */
public class AppleAuthenticationCredentials
{
    private final String userId;

    public AppleAuthenticationCredentials(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }
}

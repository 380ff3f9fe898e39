package com.jalbevio.commons.account;

/**
 * Sign-in services an account can be linked with.
 */
public enum AccountProvider
{
    Facebook,
    Apple
}

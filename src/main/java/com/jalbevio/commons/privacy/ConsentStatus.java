package com.jalbevio.commons.privacy;

/**
 * Whether consent is needed and whether it was given.
 */
public enum ConsentStatus
{
    UNKNOWN,
    REQUIRED,
    NOT_REQUIRED,
    OBTAINED
}

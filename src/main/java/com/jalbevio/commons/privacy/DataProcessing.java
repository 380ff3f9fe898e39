package com.jalbevio.commons.privacy;

/**
 * The change PrivacyManager asks of every DataProcessor.
 */
public enum DataProcessing
{
    ENABLE,
    DISABLE,
    DELETE
}

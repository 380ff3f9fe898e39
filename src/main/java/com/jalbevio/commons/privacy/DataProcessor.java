/*
 * Targets of data-processing changes: the app itself plus individual ad SDKs.
 */
package com.jalbevio.commons.privacy;

public enum DataProcessor {
    APP,
    ADCOLONY,
    APPLOVIN,
    CHARTBOOST,
    PANGLE,
    TAPJOY,
    UNITYADS,
}

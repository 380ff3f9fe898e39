/*
 * Records a consent status and preference, stamped with creation time in epoch milliseconds by the
 * public constructor.
 */
package com.jalbevio.commons.privacy;

public class ConsentData {
    public long timestamp;
    public ConsentStatus status;
    public ConsentPreference preference;
    
    private ConsentData() {
    }
    
    public ConsentData(ConsentStatus status, ConsentPreference preference) {
        this.timestamp = System.currentTimeMillis();
        this.status = status;
        this.preference = preference;
    }
}

/*
 * Accepts every event and does nothing with it, so registering this tracker has no effect.
 */
package com.elvenex.picwords.events;

import java.util.Map;

import org.robovm.pods.analytics.EventTracking;

public class AndroidGoogleConversionEventTracker implements EventTracking {
    @Override
    public void trackEvent(String eventName, Map<String, ?> data, Map<String, ?> extras) {
    }
}

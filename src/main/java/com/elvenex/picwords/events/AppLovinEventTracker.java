package com.elvenex.picwords.events;

import org.robovm.pods.analytics.PlatformEventTracker;

/**
 * Tracks application events using AppLovin
 */
public class AppLovinEventTracker extends PlatformEventTracker {
}

/*
 * Subclasses PlatformEventTracker without adding or overriding any members.
 */
package com.elvenex.picwords.events;

import org.robovm.pods.analytics.PlatformEventTracker;

public class GoogleConversionEventTracker extends PlatformEventTracker {

}

/*
 * Declares an enum with no constants, so no Event value can exist.
 */
package com.elvenex.picwords.eventsold;

public enum  Event {
    ;
}

/*
 * Names the tracked game events, from app opening to completed offers.
 */
package com.elvenex.picwords.events;

public enum EventType {
    AppOpened,
    LevelStart,
    LevelEnd,
    Purchase,
    HintUse,
    OfferComplete;
}

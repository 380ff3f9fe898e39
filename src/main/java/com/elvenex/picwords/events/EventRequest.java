/*
 * Holds an event name and its payload; the payload is marked to be serialized as a string.
 */
package com.elvenex.picwords.events;

import com.elvenex.commons.util.gson.SerializeAsString;

public class EventRequest<T> {

    private final String name;

    @SerializeAsString
    private final T data;

    public EventRequest(String name, T data) {
        this.name = name;
        this.data = data;
    }
}

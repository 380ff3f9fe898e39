package com.elvenex.commons.server;

import com.google.a.a.c_2;

/**
 * Reference to another stored object by class name and object id. Both are fixed at construction.
 */
public class BackendlessRelation {

    @c_2(a = "___class")
    public final String className;
    public final String objectId;

    public BackendlessRelation(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }
}

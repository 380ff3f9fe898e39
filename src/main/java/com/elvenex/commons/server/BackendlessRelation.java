/*
 * Immutable pair of a class name and an object id; Gson reads and writes className under the JSON
 * key "___class".
 */
package com.elvenex.commons.server;

import com.google.gson.annotations.SerializedName;

public class BackendlessRelation {

    @SerializedName("___class")
    public final String className;
    public final String objectId;

    public BackendlessRelation(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }
}

package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * A collection of documents; as a query it holds all of them.
 */
public interface FirestoreCollection extends FirestoreQuery
{
    /**
     * Adds a document with a new id; value is stored through its JSON form.
     */
    void add(Object value, Callback2<FirestoreDocument, Throwable> callback);

    void add(Map<String, Object> map, Callback2<FirestoreDocument, Throwable> callback);

    /**
     * A document with a new id, not yet written.
     */
    FirestoreDocument document();

    FirestoreDocument document(String path);

    String getId();

    /**
     * The document holding this collection, or null for a root collection.
     */
    FirestoreDocument getParent();

    String getPath();
}

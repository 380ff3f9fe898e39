package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

import org.robovm.pods.Callback2;

/**
 * Documents of a collection (or of every collection with one id), filtered, ordered and limited.
 * Each call returns a new query.
 */
public interface FirestoreQuery
{
    FirestoreQuery whereEqualTo(String field, Object value);

    FirestoreQuery orderBy(String field, Direction direction);

    FirestoreQuery limit(long limit);

    void get(FirestoreSource source, Callback2<List<FirestoreDocumentSnapshot>, Throwable> callback);

    enum Direction
    {
        ASCENDING,
        DESCENDING
    }
}

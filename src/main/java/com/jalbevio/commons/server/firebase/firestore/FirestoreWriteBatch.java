/*
 * Collects set, update and delete calls on documents, each returning the batch so they chain, then
 * sends them all together with commit, whose callback takes a Throwable.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Writes that are committed together or not at all.
 */
public interface FirestoreWriteBatch
{
    FirestoreWriteBatch set(FirestoreDocument document, Object value);

    FirestoreWriteBatch set(FirestoreDocument document, Object value, FirestoreSetOptions options);

    FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> fields);

    FirestoreWriteBatch delete(FirestoreDocument document);

    void commit(Callback1<Throwable> callback);
}

package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Callback2;

/**
 * A document reference. Values are stored through their JSON form.
 */
public interface FirestoreDocument
{
    String getId();

    String getPath();

    void get(FirestoreSource source, Callback2<FirestoreDocumentSnapshot, Throwable> callback);

    void set(Object value, Callback1<Throwable> callback);

    void set(Object value, FirestoreSetOptions options, Callback1<Throwable> callback);

    /**
     * Replaces the given fields (keys may be dotted paths); fails if the document does not exist.
     */
    void update(Map<String, Object> fields, Callback1<Throwable> callback);

    void delete(Callback1<Throwable> callback);
}

package com.jalbevio.commons.server.firebase.firestore;

/**
 * A document as read.
 */
public interface FirestoreDocumentSnapshot
{
    String getId();

    boolean exists();

    FirestoreMetadata getMetadata();

    /**
     * The document's data as type, or null if the document does not exist.
     */
    <T> T toObject(Class<T> type);
}

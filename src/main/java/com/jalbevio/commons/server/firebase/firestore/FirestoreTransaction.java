package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

/**
 * Reads and writes that run as one; every read has to come before the first write.
 */
public interface FirestoreTransaction
{
    FirestoreDocumentSnapshot get(FirestoreDocument document);

    FirestoreTransaction set(FirestoreDocument document, Object value);

    FirestoreTransaction set(FirestoreDocument document, Object value, FirestoreSetOptions options);

    FirestoreTransaction update(FirestoreDocument document, Map<String, Object> fields);

    FirestoreTransaction delete(FirestoreDocument document);

    /**
     * The body of a transaction; throwing aborts it without writing anything.
     */
    interface Function<T>
    {
        T apply(FirestoreTransaction transaction);
    }
}

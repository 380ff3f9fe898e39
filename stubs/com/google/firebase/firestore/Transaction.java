// Stand-in for the outside Cloud Firestore SDK Transaction: reads of the in-memory store, then writes committed all or nothing.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction
{
    final List<DocumentStore.Write> writes = new ArrayList<>();
    private final FirebaseFirestore firestore;

    /**
     * The body of a transaction; throwing aborts it.
     */
    public interface Function<TResult>
    {
        /**
         * The SDK's apply may throw FirebaseFirestoreException; this one declares no checked
         * exception.
         */
        TResult apply(Transaction transaction);
    }

    Transaction(FirebaseFirestore firestore)
    {
        this.firestore = firestore;
    }

    /**
     * The SDK's get declares FirebaseFirestoreException and checks that the document belongs to
     * this Firestore instance; this stub does neither.
     */
    public DocumentSnapshot get(DocumentReference document)
    {
        if (!writes.isEmpty()) {
            throw new IllegalStateException("Firestore transactions require all reads to be executed before all writes.");
        }
        return new DocumentSnapshot(document, firestore.store.read(document.path), new SnapshotMetadata(false, false));
    }

    public Transaction set(DocumentReference document, Object data)
    {
        writes.add(DocumentStore.set(document.path, data, null));
        return this;
    }

    public Transaction set(DocumentReference document, Object data, SetOptions options)
    {
        writes.add(DocumentStore.set(document.path, data, options));
        return this;
    }

    public Transaction update(DocumentReference document, Map<String, Object> data)
    {
        writes.add(DocumentStore.update(document.path, data));
        return this;
    }

    public Transaction delete(DocumentReference document)
    {
        writes.add(DocumentStore.delete(document.path));
        return this;
    }
}

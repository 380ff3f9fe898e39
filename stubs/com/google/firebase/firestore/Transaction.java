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
        TResult apply(Transaction transaction);
    }

    Transaction(FirebaseFirestore firestore)
    {
        this.firestore = firestore;
    }

    public j_2 get(i_2 document)
    {
        if (!writes.isEmpty()) {
            throw new IllegalStateException("Firestore transactions require all reads to be executed before all writes.");
        }
        return new j_2(document, firestore.store.read(document.path), new q0_2(false, false));
    }

    public Transaction set(i_2 document, Object data)
    {
        writes.add(DocumentStore.set(document.path, data, null));
        return this;
    }

    public Transaction set(i_2 document, Object data, p0_2 options)
    {
        writes.add(DocumentStore.set(document.path, data, options));
        return this;
    }

    public Transaction update(i_2 document, Map<String, Object> data)
    {
        writes.add(DocumentStore.update(document.path, data));
        return this;
    }

    public Transaction delete(i_2 document)
    {
        writes.add(DocumentStore.delete(document.path));
        return this;
    }
}

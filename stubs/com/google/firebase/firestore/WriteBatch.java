// Stand-in for the outside Cloud Firestore SDK WriteBatch: writes to the in-memory store committed all or nothing.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch
{
    private final FirebaseFirestore firestore;
    private final List<DocumentStore.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore)
    {
        this.firestore = firestore;
    }

    /**
     * The SDK rejects a document from another Firestore instance with IllegalArgumentException;
     * this stub makes no such check.
     */
    private WriteBatch add(DocumentStore.Write write)
    {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
        writes.add(write);
        return this;
    }

    public WriteBatch set(DocumentReference document, Object data)
    {
        return add(DocumentStore.set(document.path, data, null));
    }

    public WriteBatch set(DocumentReference document, Object data, SetOptions options)
    {
        return add(DocumentStore.set(document.path, data, options));
    }

    public WriteBatch update(DocumentReference document, Map<String, Object> data)
    {
        return add(DocumentStore.update(document.path, data));
    }

    public WriteBatch delete(DocumentReference document)
    {
        return add(DocumentStore.delete(document.path));
    }

    public Task<Void> commit()
    {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
        committed = true;
        return firestore.commit(writes);
    }
}

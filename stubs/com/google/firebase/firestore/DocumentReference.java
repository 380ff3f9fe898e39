// Stand-in for the outside Cloud Firestore SDK DocumentReference: reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

/**
 * Reads and writes one document path of the in-memory store; each task is already complete when
 * returned, unlike Firestore, where it completes later, and set takes only maps here, not POJOs as
 * Firestore does.
 */
public class DocumentReference
{
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path)
    {
        String[] names = DocumentStore.segments(path);
        if (names.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has " + names.length);
        }
        this.firestore = firestore;
        this.path = String.join("/", names);
    }

    public String getId()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath()
    {
        return path;
    }

    public Task<DocumentSnapshot> get(Source source)
    {
        FirebaseFirestoreException error = firestore.checkSource(source);
        if (error != null) {
            return Tasks.forException(error);
        }
        return Tasks.forResult(new DocumentSnapshot(this, firestore.store.read(path), new SnapshotMetadata(false, firestore.isFromCache(source))));
    }

    public Task<Void> set(Object data)
    {
        return firestore.commit(Collections.singletonList(DocumentStore.set(path, data, null)));
    }

    public Task<Void> set(Object data, SetOptions options)
    {
        return firestore.commit(Collections.singletonList(DocumentStore.set(path, data, options)));
    }

    public Task<Void> update(Map<String, Object> data)
    {
        return firestore.commit(Collections.singletonList(DocumentStore.update(path, data)));
    }

    public Task<Void> delete()
    {
        return firestore.commit(Collections.singletonList(DocumentStore.delete(path)));
    }
}

// Stand-in for the outside Cloud Firestore SDK DocumentSnapshot: a document as read from the in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot
{
    private final DocumentReference reference;
    private final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data, SnapshotMetadata metadata)
    {
        this.reference = reference;
        this.data = data;
        this.metadata = metadata;
    }

    public DocumentReference getReference()
    {
        return reference;
    }

    public String getId()
    {
        return reference.getId();
    }

    public boolean exists()
    {
        return data != null;
    }

    /**
     * A copy of the fields, or null if the document does not exist.
     */
    public Map<String, Object> getData()
    {
        return data == null ? null : DocumentStore.copyMap(data);
    }

    public SnapshotMetadata getMetadata()
    {
        return metadata;
    }
}

// Stand-in for the outside Cloud Firestore SDK DocumentSnapshot (obfuscated firestore.j_2): a document as read from the in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class j_2
{
    private final i_2 reference;
    private final Map<String, Object> data;
    private final q0_2 metadata;

    j_2(i_2 reference, Map<String, Object> data, q0_2 metadata)
    {
        this.reference = reference;
        this.data = data;
        this.metadata = metadata;
    }

    public i_2 s()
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

    public q0_2 getMetadata()
    {
        return metadata;
    }
}

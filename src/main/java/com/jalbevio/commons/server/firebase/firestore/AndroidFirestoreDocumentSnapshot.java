package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.j_2;

/**
 * Wraps a Firestore document snapshot; toObject goes through the JSON form of the data.
 */
class AndroidFirestoreDocumentSnapshot implements FirestoreDocumentSnapshot
{
    private final AndroidFirestoreDocument document;
    private final j_2 snapshot;

    AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument document, j_2 snapshot)
    {
        this.document = document;
        this.snapshot = snapshot;
    }

    @Override
    public String getId()
    {
        return document.getId();
    }

    @Override
    public boolean exists()
    {
        return snapshot.exists();
    }

    @Override
    public FirestoreMetadata getMetadata()
    {
        return AndroidFirestoreConverters._metadata(snapshot.getMetadata());
    }

    @Override
    public <T> T toObject(Class<T> type)
    {
        return AndroidFirestoreConverters._type(document.db, snapshot.getData(), type);
    }
}

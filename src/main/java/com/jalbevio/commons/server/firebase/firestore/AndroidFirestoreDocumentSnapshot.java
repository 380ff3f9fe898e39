/*
 * Presents a read document as a FirestoreDocumentSnapshot, taking its id from the wrapped document
 * and its existence, metadata and data from the Firestore snapshot.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Wraps a Firestore document snapshot; toObject goes through the JSON form of the data.
 */
class AndroidFirestoreDocumentSnapshot implements FirestoreDocumentSnapshot
{
    private final AndroidFirestoreDocument document;
    private final DocumentSnapshot snapshot;

    AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument document, DocumentSnapshot snapshot)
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
        // getData is null when the document does not exist; the map is converted with the database
        // of the owning document.
        return AndroidFirestoreConverters._type(document.db, snapshot.getData(), type);
    }
}

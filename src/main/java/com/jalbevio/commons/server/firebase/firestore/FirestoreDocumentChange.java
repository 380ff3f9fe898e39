package com.jalbevio.commons.server.firebase.firestore;

/**
 * One document's change between two results of a query. An index is -1 where the document is
 * not in that result.
 */
public class FirestoreDocumentChange
{
    public final FirestoreDocumentSnapshot document;
    public final Type type;
    public final int oldIndex;
    public final int newIndex;

    public FirestoreDocumentChange(FirestoreDocumentSnapshot document, Type type, int oldIndex, int newIndex)
    {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public enum Type
    {
        ADDED,
        MODIFIED,
        REMOVED
    }
}

// Stand-in for the outside Cloud Firestore SDK DocumentChange: the document, its new and old index and the type of change.
package com.google.firebase.firestore;

public class DocumentChange
{
    private final DocumentSnapshot document;
    private final Type type;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(DocumentSnapshot document, Type type, int oldIndex, int newIndex)
    {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public DocumentSnapshot getDocument()
    {
        return document;
    }

    public int getNewIndex()
    {
        return newIndex;
    }

    public int getOldIndex()
    {
        return oldIndex;
    }

    public Type getType()
    {
        return type;
    }

    public enum Type
    {
        ADDED,
        MODIFIED,
        REMOVED
    }
}

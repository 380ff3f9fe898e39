package com.jalbevio.commons.server.firebase.firestore;

/**
 * A field given by its name segments, or the document id when documentId is set.
 */
public class FirestoreFieldPath
{
    public boolean documentId;
    public String[] fieldNames;
}

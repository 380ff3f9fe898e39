package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * How a set treats an existing document: merge keeps the fields the value lacks; fields or
 * fieldPaths write only the fields named. Without any of them the document is replaced.
 */
public class FirestoreSetOptions
{
    public boolean merge;
    public List<String> fields;
    public List<FirestoreFieldPath> fieldPaths;
}

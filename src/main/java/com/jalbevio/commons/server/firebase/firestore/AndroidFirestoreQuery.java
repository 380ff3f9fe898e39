/*
 * Builds Firestore queries without changing them: each filter, order or limit wraps the new Query
 * that Firestore returns and keeps the same database, leaving this query as it was. get runs the
 * query and wraps each returned snapshot together with a document made from its reference.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback2;

/**
 * Wraps a Firestore query; values are converted like every other write.
 */
class AndroidFirestoreQuery implements FirestoreQuery
{
    final AndroidFirestoreDatabase db;
    private final Query query;

    AndroidFirestoreQuery(AndroidFirestoreDatabase db, Query query)
    {
        this.db = db;
        this.query = query;
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value)
    {
        // The value is converted with the same converter that writes use, so the filter compares
        // against the form in which values are stored.
        return new AndroidFirestoreQuery(db, query.whereEqualTo(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery orderBy(String field, Direction direction)
    {
        return new AndroidFirestoreQuery(db, query.orderBy(field, AndroidFirestoreConverters._dir(direction)));
    }

    @Override
    public FirestoreQuery limit(long limit)
    {
        return new AndroidFirestoreQuery(db, query.limit(limit));
    }

    @Override
    public void get(FirestoreSource source, Callback2<List<FirestoreDocumentSnapshot>, Throwable> callback)
    {
        // On failure the callback gets null and the exception; a query with no matches gives an
        // empty list, not null.
        query.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                List<FirestoreDocumentSnapshot> documents = new ArrayList<>();
                for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {
                    // Each snapshot gets its own document wrapper from its reference, since the
                    // results belong to different documents.
                    documents.add(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(db, snapshot.getReference()), snapshot));
                }
                if (callback != null) {
                    callback.invoke(documents, null);
                }
            }
            else if (callback != null) {
                callback.invoke(null, task.getException());
            }
        });
    }
}

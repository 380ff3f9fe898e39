/*
 * Collects writes into a Firestore write batch, which sends them together on commit. Each write
 * casts the document to AndroidFirestoreDocument for its reference and converts values with the
 * batch's database; the write methods return this, so calls can be chained before commit.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Wraps a Firestore write batch. Documents must come from the same database.
 */
class AndroidFirestoreWriteBatch implements FirestoreWriteBatch
{
    private final AndroidFirestoreDatabase db;
    private final WriteBatch batch;

    AndroidFirestoreWriteBatch(AndroidFirestoreDatabase db, WriteBatch batch)
    {
        this.db = db;
        this.batch = batch;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument document, Object value)
    {
        batch.set(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._value(db, value));
        return this;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument document, Object value, FirestoreSetOptions options)
    {
        batch.set(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._value(db, value), AndroidFirestoreConverters._opts(options));
        return this;
    }

    @Override
    public FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> fields)
    {
        // As with Firestore updates, a missing document makes the whole batch fail when it is
        // committed.
        batch.update(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._map(db, fields));
        return this;
    }

    @Override
    public FirestoreWriteBatch delete(FirestoreDocument document)
    {
        batch.delete(((AndroidFirestoreDocument) document).document);
        return this;
    }

    @Override
    public void commit(Callback1<Throwable> callback)
    {
        // The callback gets null when the commit succeeds and the exception otherwise; a null
        // callback drops the outcome.
        batch.commit().addOnCompleteListener(task -> {
            if (callback != null) {
                callback.invoke(task.getException());
            }
        });
    }
}

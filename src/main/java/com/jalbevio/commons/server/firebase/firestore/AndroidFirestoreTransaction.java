/*
 * Runs reads and writes inside a Firestore transaction. Documents are cast to
 * AndroidFirestoreDocument to reach their references, so any other FirestoreDocument
 * implementation fails with a ClassCastException. Writes convert values with this transaction's
 * database and return this, so calls can be chained.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.Transaction;

import java.util.Map;

/**
 * Wraps a Firestore transaction. Documents must come from the same database.
 */
class AndroidFirestoreTransaction implements FirestoreTransaction
{
    private final AndroidFirestoreDatabase db;
    private final Transaction transaction;

    AndroidFirestoreTransaction(AndroidFirestoreDatabase db, Transaction transaction)
    {
        this.db = db;
        this.transaction = transaction;
    }

    @Override
    public FirestoreDocumentSnapshot get(FirestoreDocument document)
    {
        // The snapshot is bound to the document passed in, so its id comes from that document
        // rather than from the read.
        AndroidFirestoreDocument androidDocument = (AndroidFirestoreDocument) document;
        return new AndroidFirestoreDocumentSnapshot(androidDocument, transaction.get(androidDocument.document));
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object value)
    {
        transaction.set(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._value(db, value));
        return this;
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object value, FirestoreSetOptions options)
    {
        transaction.set(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._value(db, value), AndroidFirestoreConverters._opts(options));
        return this;
    }

    @Override
    public FirestoreTransaction update(FirestoreDocument document, Map<String, Object> fields)
    {
        // Each field value goes through _map with this transaction's database, as
        // FirestoreDocument.update does.
        transaction.update(((AndroidFirestoreDocument) document).document, AndroidFirestoreConverters._map(db, fields));
        return this;
    }

    @Override
    public FirestoreTransaction delete(FirestoreDocument document)
    {
        transaction.delete(((AndroidFirestoreDocument) document).document);
        return this;
    }
}

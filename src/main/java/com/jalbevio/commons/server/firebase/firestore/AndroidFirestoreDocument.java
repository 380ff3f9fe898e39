/*
 * Carries out reads and writes of one document on Android's Firestore, turning each task's
 * completion into the callback style of FirestoreDocument. Writes convert values through
 * AndroidFirestoreConverters with the owning database, and reads wrap the result in an
 * AndroidFirestoreDocumentSnapshot bound to this document.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Callback2;

/**
 * Wraps a Firestore document reference.
 */
class AndroidFirestoreDocument implements FirestoreDocument
{
    /**
     * Kept so snapshots and converters can reach the database this document belongs to.
     */
    final AndroidFirestoreDatabase db;
    final DocumentReference document;

    AndroidFirestoreDocument(AndroidFirestoreDatabase db, DocumentReference document)
    {
        this.db = db;
        this.document = document;
    }

    /**
     * Gives the callback the task's exception once the task completes; on success getException is
     * null, which callers read as success. A null callback is allowed and the outcome is then
     * dropped.
     */
    private static void complete(Task<Void> task, Callback1<Throwable> callback)
    {
        task.addOnCompleteListener(result -> {
            if (callback != null) {
                callback.invoke(result.getException());
            }
        });
    }

    @Override
    public String getId()
    {
        return document.getId();
    }

    @Override
    public String getPath()
    {
        return document.getPath();
    }

    @Override
    public void get(FirestoreSource source, Callback2<FirestoreDocumentSnapshot, Throwable> callback)
    {
        // Only a successful task has a result; otherwise the callback gets null and the exception.
        document.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (callback != null) {
                    callback.invoke(new AndroidFirestoreDocumentSnapshot(this, task.getResult()), null);
                }
            }
            else if (callback != null) {
                callback.invoke(null, task.getException());
            }
        });
    }

    @Override
    public void set(Object value, Callback1<Throwable> callback)
    {
        complete(document.set(AndroidFirestoreConverters._value(db, value)), callback);
    }

    @Override
    public void set(Object value, FirestoreSetOptions options, Callback1<Throwable> callback)
    {
        // The options are converted to Firestore's own SetOptions before the write.
        complete(document.set(AndroidFirestoreConverters._value(db, value), AndroidFirestoreConverters._opts(options)), callback);
    }

    @Override
    public void update(Map<String, Object> fields, Callback1<Throwable> callback)
    {
        complete(document.update(AndroidFirestoreConverters._map(db, fields)), callback);
    }

    @Override
    public void delete(Callback1<Throwable> callback)
    {
        complete(document.delete(), callback);
    }
}

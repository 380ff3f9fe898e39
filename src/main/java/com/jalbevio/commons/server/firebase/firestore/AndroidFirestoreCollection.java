/*
 * Adapts an Android Firestore CollectionReference to FirestoreCollection; it inherits query
 * behaviour by handing the same reference to AndroidFirestoreQuery. The two add methods convert
 * their input with AndroidFirestoreConverters and report the completed task through Callback2. The
 * callback receives either the new document wrapped in AndroidFirestoreDocument or the task's
 * exception. Child and parent references are wrapped with the same db, so they share its gson and
 * settings.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

import org.robovm.pods.Callback2;

class AndroidFirestoreCollection
        extends AndroidFirestoreQuery
        implements FirestoreCollection {
    /**
     * Kept typed as CollectionReference for the collection-only calls: add, document and
     * getParent.
     */
    private final CollectionReference collection;

    AndroidFirestoreCollection(AndroidFirestoreDatabase db,
                               CollectionReference collection) {
        super(db, collection);
        this.collection = collection;
    }

    @Override
    public void add(Object value, Callback2<FirestoreDocument, Throwable> callback) {
        // _value leaves Integer, Long, Float, Double, Boolean and String unchanged and turns
        // anything else into plain maps and lists through JSON.
        Object converted = AndroidFirestoreConverters._value(db, value);
        collection.add(converted).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentReference docRef = task.getResult();
                // The wrapper is built even when there is no callback to receive it.
                FirestoreDocument document = new AndroidFirestoreDocument(db, docRef);
                if (callback != null) {
                    callback.invoke(document, null);
                }
            }
            else if (callback != null) {
                // On failure the document argument is null and the Throwable is the task's
                // exception.
                callback.invoke(null, task.getException());
            }
        });
    }

    @Override
    public void add(Map<String, Object> map, Callback2<FirestoreDocument, Throwable> callback) {
        // _map round-trips the map through JSON; a null map is passed on unchanged.
        Map<String, Object> converted = AndroidFirestoreConverters._map(db, map);
        collection.add(converted).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentReference docRef = task.getResult();
                FirestoreDocument document = new AndroidFirestoreDocument(db, docRef);
                if (callback != null) {
                    callback.invoke(document, null);
                }
            }
            else if (callback != null) {
                callback.invoke(null, task.getException());
            }
        });
    }

    @Override
    public FirestoreDocument document() {
        // The no-argument form gets a reference with an automatically generated id, without any
        // server call.
        return new AndroidFirestoreDocument(db, collection.document());
    }

    @Override
    public FirestoreDocument document(String path) {
        return new AndroidFirestoreDocument(db, collection.document(path));
    }

    @Override
    public String getId() {
        return collection.getId();
    }

    @Override
    public FirestoreDocument getParent() {
        DocumentReference docRef = collection.getParent();
        // A root collection has no parent document, so the null is passed on.
        if (docRef != null) {
            return new AndroidFirestoreDocument(db, docRef);
        }
        return null;
    }

    @Override
    public String getPath() {
        return collection.getPath();
    }
}

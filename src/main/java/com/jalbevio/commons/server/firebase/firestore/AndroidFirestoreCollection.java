package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.c_2;
import com.google.firebase.firestore.i_2;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * Query behaviour comes from AndroidFirestoreQuery, which is given the same underlying collection
 * object that is kept here.
 */
class AndroidFirestoreCollection
        extends AndroidFirestoreQuery
        implements FirestoreCollection {
    private final c_2 collection;

    AndroidFirestoreCollection(AndroidFirestoreDatabase db,
                               c_2 collection) {
        super(db, collection);
        this.collection = collection;
    }

    @Override
    public void add(Object value, Callback2<FirestoreDocument, Throwable> callback) {
        Object converted = AndroidFirestoreConverters._value(db, value);
        collection.m0(converted).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                i_2 docRef = task.getResult();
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
    public void add(Map<String, Object> map, Callback2<FirestoreDocument, Throwable> callback) {
        Map<String, Object> converted = AndroidFirestoreConverters._map(db, map);
        collection.m0(converted).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                i_2 docRef = task.getResult();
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
        return new AndroidFirestoreDocument(db, collection.n0());
    }

    @Override
    public FirestoreDocument document(String path) {
        return new AndroidFirestoreDocument(db, collection.o0(path));
    }

    @Override
    public String getId() {
        return collection.p0();
    }

    @Override
    public FirestoreDocument getParent() {
        i_2 docRef = collection.q0();
        if (docRef != null) {
            return new AndroidFirestoreDocument(db, docRef);
        }
        return null;
    }

    @Override
    public String getPath() {
        return collection.r0();
    }
}

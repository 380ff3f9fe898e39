package com.jalbevio.commons.server.firebase.firestore;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

/**
 * A Cloud Firestore database. Callbacks get null on success and the error otherwise.
 */
public interface FirestoreDatabase
{
    /**
     * The platform's database of that name ("default" for the app's own), or null where the
     * platform has none (only Android has one: AndroidFirestoreDatabaseFactory).
     */
    static FirestoreDatabase getInstance(String name)
    {
        try {
            return Platform.getPlatform().getInstance("FirestoreDatabaseFactory", Factory.class).create(name);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Makes the platform's databases; Platform picks the variant.
     */
    interface Factory
    {
        FirestoreDatabase create(String name);
    }

    FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable runnable);

    FirestoreWriteBatch batch();

    void clearPersistence(Callback1<Throwable> callback);

    FirestoreCollection collection(String collectionPath);

    FirestoreQuery collectionGroup(String collectionId);

    void disableNetwork(Callback1<Throwable> callback);

    FirestoreDocument document(String documentPath);

    void enableNetwork(Callback1<Throwable> callback);

    void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> callback);

    void terminate(Callback1<Throwable> callback);

    void waitForPendingWrites(Callback1<Throwable> callback);
}

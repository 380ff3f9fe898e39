// Stand-in for the outside Cloud Firestore SDK (FirebaseFirestore): an in-memory document store per Firebase app; every task is complete when returned.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore
{
    private static final Map<String, FirebaseFirestore> instances = new HashMap<>();

    final DocumentStore store;
    private final String appName;
    private final List<Runnable> inSyncListeners = new CopyOnWriteArrayList<>();
    private boolean networkEnabled = true;
    private boolean started;
    private boolean terminated;

    private FirebaseFirestore(FirebaseApp app)
    {
        appName = app.getName();
        store = DocumentStore.forApp(appName);
    }

    /**
     * The instance of the default app.
     */
    public static FirebaseFirestore getInstance()
    {
        return getInstance(FirebaseApp.getInstance());
    }

    /**
     * The instance of app; after terminate a new one. The documents stay with the app.
     */
    public static synchronized FirebaseFirestore getInstance(FirebaseApp app)
    {
        FirebaseFirestore firestore = instances.get(app.getName());
        if (firestore == null) {
            firestore = new FirebaseFirestore(app);
            instances.put(app.getName(), firestore);
        }
        return firestore;
    }

    synchronized void checkRunning()
    {
        if (terminated) {
            throw new IllegalStateException("The client has already been terminated");
        }
        started = true;
    }

    /**
     * Fails a read from the server while the network is disabled.
     */
    synchronized FirebaseFirestoreException checkSource(Source source)
    {
        checkRunning();
        if (source == Source.SERVER && !networkEnabled) {
            return new FirebaseFirestoreException("Failed to get document from server. (The client is offline.)", FirebaseFirestoreException.Code.UNAVAILABLE);
        }
        return null;
    }

    /**
     * Without the network every read comes from the cache.
     */
    synchronized boolean isFromCache(Source source)
    {
        return source == Source.CACHE || !networkEnabled;
    }

    /**
     * Writes all or nothing, then tells the in-sync listeners.
     */
    Task<Void> commit(List<DocumentStore.Write> writes)
    {
        checkRunning();
        try {
            store.commit(writes);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
        for (Runnable listener : inSyncListeners) {
            listener.run();
        }
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotsInSyncListener(Runnable runnable)
    {
        checkRunning();
        inSyncListeners.add(runnable);
        return () -> inSyncListeners.remove(runnable);
    }

    public WriteBatch batch()
    {
        checkRunning();
        return new WriteBatch(this);
    }

    /**
     * The local cache can be cleared only before first use or after terminate. Here it is the
     * store itself, which stays.
     */
    public synchronized Task<Void> clearPersistence()
    {
        if (started && !terminated) {
            return Tasks.forException(new FirebaseFirestoreException("Persistence cannot be cleared while the Firestore instance is running.", FirebaseFirestoreException.Code.FAILED_PRECONDITION));
        }
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String collectionPath)
    {
        checkRunning();
        return new CollectionReference(this, collectionPath);
    }

    public Query collectionGroup(String collectionId)
    {
        checkRunning();
        if (collectionId.contains("/")) {
            throw new IllegalArgumentException("Invalid collectionId '" + collectionId + "'. Collection IDs must not contain '/'.");
        }
        return new Query(this, null, collectionId);
    }

    public synchronized Task<Void> disableNetwork()
    {
        checkRunning();
        networkEnabled = false;
        return Tasks.forResult(null);
    }

    public DocumentReference document(String documentPath)
    {
        checkRunning();
        return new DocumentReference(this, documentPath);
    }

    public synchronized Task<Void> enableNetwork()
    {
        checkRunning();
        networkEnabled = true;
        return Tasks.forResult(null);
    }

    /**
     * Runs function with the store locked and commits its writes; a throwing function or a failed
     * write leaves the store unchanged. Fails while the network is disabled.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function)
    {
        checkRunning();
        synchronized (this) {
            if (!networkEnabled) {
                return Tasks.forException(new FirebaseFirestoreException("Transaction failed all retries. (The client is offline.)", FirebaseFirestoreException.Code.UNAVAILABLE));
            }
        }
        synchronized (store) {
            Transaction transaction = new Transaction(this);
            TResult result;
            try {
                result = function.apply(transaction);
            } catch (RuntimeException e) {
                return Tasks.forException(e);
            }
            Task<Void> committed = commit(transaction.writes);
            if (!committed.isSuccessful()) {
                return Tasks.forException(committed.getException());
            }
            return Tasks.forResult(result);
        }
    }

    public Task<Void> terminate()
    {
        synchronized (FirebaseFirestore.class) {
            if (instances.get(appName) == this) {
                instances.remove(appName);
            }
        }
        synchronized (this) {
            terminated = true;
        }
        inSyncListeners.clear();
        return Tasks.forResult(null);
    }

    /**
     * Writes are applied when made, so none is ever pending.
     */
    public Task<Void> waitForPendingWrites()
    {
        checkRunning();
        return Tasks.forResult(null);
    }
}

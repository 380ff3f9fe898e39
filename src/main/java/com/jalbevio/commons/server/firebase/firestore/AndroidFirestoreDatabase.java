/*
 * Lazily creates a FirebaseFirestore instance for a named app and exposes it through
 * FirestoreDatabase. Every public method calls init() first, which refuses while PrivacyManager
 * reports no consent and otherwise builds the instance once and caches it in db. Methods that
 * return a wrapper give null when init() fails, while callback methods report a ServerError saying
 * the database is not initialized. Completed tasks reach the callback as their exception, which is
 * null on success. The gson field is shared with the converters and wrappers that receive this
 * object.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

class AndroidFirestoreDatabase
implements FirestoreDatabase {

    /**
     * Package-visible so AndroidFirestoreConverters and the wrappers can round-trip values through
     * JSON with one instance.
     */
    final Gson gson = new Gson();

    /**
     * Null or "default" in any letter case selects the default app; any other name selects
     * "<name>-google-services.json".
     */
    private final String name;
    /**
     * Null until the first init() that has consent, then reused for every later call.
     */
    private FirebaseFirestore db;

    AndroidFirestoreDatabase(String name) {
        this.name = name;
    }

    /**
     * Consent is checked on every call, even after db is set, so withdrawing consent makes later
     * calls fail again.
     */
    private boolean init() {
        if (!PrivacyManager.getInstance().hasConsent()) {
            return false;
        }
        if (db == null) {
            // For example, "Staging" reads "Staging-google-services.json", while "DEFAULT" uses
            // the default instance.
            if (name != null && !name.equalsIgnoreCase("default")) {
                // build the app options from "<name>-google-services.json"
                String file = String.format("%s-google-services.json", name);
                FileHandle fileHandle = GdxReflectiveHelper.getFiles().internal(file);
                // The file is read from internal assets.
                JsonValue json = new JsonReader().parse(fileHandle);
                JsonValue value = json.get("project_info");
                String firebaseUrl = value.getString("firebase_url");
                String projectId = value.getString("project_id");
                String storageBucket = value.getString("storage_bucket");
                // Moves to the first entry of the "client" array; its first "api_key" entry
                // supplies current_key below.
                value = json.get("client").child;
                String applicationId = value.get("client_info").
                        getString("mobilesdk_app_id");
                String apiKey = value.get("api_key").child.
                                            getString("current_key");
                FirebaseOptions options = new FirebaseOptions.Builder().
                        setApiKey(apiKey).
                        setApplicationId(applicationId).
                        setDatabaseUrl(firebaseUrl).
                        setProjectId(projectId).
                        setStorageBucket(storageBucket).
                        build();
                // Runs only while db is null, so each instance registers its app name once before
                // looking the app up by that name.
                FirebaseApp.initializeApp(AndroidConfig.getLaunchActivity(), options, name);
                db = FirebaseFirestore.getInstance(FirebaseApp.getInstance(name));
            }
            else { // default
                // Uses the default app's Firestore instance.
                db = FirebaseFirestore.getInstance();
            }
        }
        return true;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable runnable) {
        if (init()) {
            // Wraps the platform registration so callers can remove the listener through the
            // shared interface.
            return new AndroidFirestoreListenerRegistration(db.addSnapshotsInSyncListener(runnable));
        }
        return null;
    }

    @Override
    public FirestoreWriteBatch batch() {
        if (init()) {
            return new AndroidFirestoreWriteBatch(this, db.batch());
        }
        return null;
    }

    @Override
    public void clearPersistence(Callback1<Throwable> callback) {
        if (init()) {
            // The callback gets null when clearing succeeds and the task's exception when it
            // fails.
            db.clearPersistence().
                    addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }

    @Override
    public FirestoreCollection collection(String collectionPath) {
        if (init()) {
            return new AndroidFirestoreCollection(this, db.collection(collectionPath));
        }
        return null;
    }

    @Override
    public FirestoreQuery collectionGroup(String collectionId) {
        if (init()) {
            return new AndroidFirestoreQuery(this, db.collectionGroup(collectionId));
        }
        return null;
    }

    @Override
    public void disableNetwork(Callback1<Throwable> callback) {
        if (init()) {
            db.disableNetwork().
                    addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }

    @Override
    public FirestoreDocument document(String documentPath) {
        if (init()) {
            return new AndroidFirestoreDocument(this, db.document(documentPath));
        }
        return null;
    }

    @Override
    public void enableNetwork(Callback1<Throwable> callback) {
        if (init()) {
            db.enableNetwork().
                    addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }

    @Override
    public void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> callback) {
        if (init()) {
            db.runTransaction(transaction -> {
                AndroidFirestoreTransaction txn = new AndroidFirestoreTransaction(this, transaction);
                // The function's return value becomes the task result, but only the task's
                // exception is passed to the callback.
                return function.apply(txn);
            }).
            addOnCompleteListener(task -> {
                if (callback != null) {
                    callback.invoke(task.getException());
                }
            });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }

    @Override
    public void terminate(Callback1<Throwable> callback) {
        if (init()) {
            // db keeps its reference after termination, since init() only builds a new instance
            // when db is null.
            db.terminate().
                    addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }

    @Override
    public void waitForPendingWrites(Callback1<Throwable> callback) {
        if (init()) {
            // Completes once writes already queued when this is called have been acknowledged, or
            // with the task's exception.
            db.waitForPendingWrites().
                    addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        }
        else {
            if (callback != null) {
                callback.invoke(new ServerError("Database not initialized!"));
            }
        }
    }
}

package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDatabase;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocument;
import com.jalbevio.commons.server.firebase.firestore.FirestoreSource;
import com.jalbevio.commons.util.Debug;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Keeps each install's account as a document of the "users" collection in the default Firestore
 * database; the document id is the user id in AuthenticationData. Where the platform has no
 * database (the desktop) or there is no consent, every call fails with "Database not
 * initialized!" and the game plays on with its local data.
 */
public class FirebaseFirestoreAccountManager extends AccountManager
{
    private static final String DATABASE_NAME = "default";
    private static final String USERS_COLLECTION = "users";

    private FirestoreDatabase database;

    /**
     * Null where the platform has none.
     */
    private FirestoreDatabase getDatabase()
    {
        if (database == null) {
            database = FirestoreDatabase.getInstance(DATABASE_NAME);
        }
        return database;
    }

    /**
     * Null without a database or without consent.
     */
    private FirestoreCollection getUsers()
    {
        FirestoreDatabase database = getDatabase();
        return database != null ? database.collection(USERS_COLLECTION) : null;
    }

    /**
     * The account document of this install; reports the error and gives null when there is none
     * yet or no database.
     */
    private FirestoreDocument getAccountDocument(Callback1<Throwable> error)
    {
        String userId = AuthenticationData.getInstance().getUserId();
        if (userId == null) {
            error.invoke(new ServerError("Not registered!"));
            return null;
        }
        FirestoreCollection users = getUsers();
        if (users == null) {
            error.invoke(new ServerError("Database not initialized!"));
            return null;
        }
        return users.document(userId);
    }

    /**
     * Registers this install: adds an account document made from the local data, keeps its id
     * as the user id, then merges the stored document into the local data. Loads and saves wait
     * until this ends.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void authenticate()
    {
        if (authenticating) {
            return;
        }
        FirestoreCollection users = getUsers();
        if (users == null) {
            Debug.err(TAG, "AUTHENTICATE: Failed: Database not initialized!");
            return;
        }
        authenticating = true;
        AbstractAccountData registrationData = getAccountData().newDataForRegistration();
        users.add(registrationData, (document, error) -> {
            if (error != null) {
                authenticating = false;
                Debug.err(TAG, "AUTHENTICATE: Failed: " + error);
                return;
            }
            AuthenticationData.getInstance().update(document.getId(), null, null, null);
            document.get(FirestoreSource.DEFAULT, (snapshot, readError) -> {
                authenticating = false;
                if (readError != null || !snapshot.exists()) {
                    Debug.err(TAG, "AUTHENTICATE: Registered, but reading the account failed: " + readError);
                    return;
                }
                Debug.log(TAG, "AUTHENTICATE: Success");
                getAccountData().updateFromRegistration(snapshot.toObject(AppConfig.getInstance().getAccountClass()));
            });
        });
    }

    /**
     * Records the provider's user id in the account and saves it at once.
     */
    @Override
    public void linkWithProvider(final AccountProvider provider, final String providerId)
    {
        getAccountData().setProviderId(provider, providerId);
        storeLinkedProvider(provider);
        saveData(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AbstractAccountData> void loadDataExecute(Callback1<T> success, Callback1<Throwable> error)
    {
        FirestoreDocument document = getAccountDocument(error);
        if (document == null) {
            return;
        }
        document.get(FirestoreSource.DEFAULT, (snapshot, readError) -> {
            if (readError != null) {
                error.invoke(readError);
            }
            else if (!snapshot.exists()) {
                error.invoke(new ServerError("Account " + document.getPath() + " not found!"));
            }
            else {
                success.invoke((T) snapshot.toObject(AppConfig.getInstance().getAccountClass()));
            }
        });
    }

    /**
     * Replaces the whole account document.
     */
    @Override
    protected <T extends AbstractAccountData> void saveDataExecute(T newAccountData, Runnable success, Callback1<Throwable> error)
    {
        FirestoreDocument document = getAccountDocument(error);
        if (document == null) {
            return;
        }
        document.set(newAccountData, writeError -> {
            if (writeError != null) {
                error.invoke(writeError);
            }
            else {
                success.run();
            }
        });
    }

    /**
     * Writes only the fields in updateMap.
     */
    @Override
    protected void updateDataExecute(Map<String, Object> updateMap, Runnable success, Callback1<Throwable> error)
    {
        FirestoreDocument document = getAccountDocument(error);
        if (document == null) {
            return;
        }
        document.update(updateMap, writeError -> {
            if (writeError != null) {
                error.invoke(writeError);
            }
            else {
                success.run();
            }
        });
    }
}

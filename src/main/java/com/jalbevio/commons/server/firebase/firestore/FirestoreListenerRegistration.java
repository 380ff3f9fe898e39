package com.jalbevio.commons.server.firebase.firestore;

/**
 * Handle of a listener; remove stops it.
 */
public interface FirestoreListenerRegistration
{
    void remove();
}

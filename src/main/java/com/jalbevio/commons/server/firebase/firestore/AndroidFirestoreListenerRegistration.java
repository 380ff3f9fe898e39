/*
 * Passes removal of a listener straight to the Firestore registration it holds, so the listener
 * stops hearing changes.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.ListenerRegistration;

/**
 * Wraps a Firestore listener registration.
 */
class AndroidFirestoreListenerRegistration implements FirestoreListenerRegistration
{
    private final ListenerRegistration registration;

    AndroidFirestoreListenerRegistration(ListenerRegistration registration)
    {
        this.registration = registration;
    }

    @Override
    public void remove()
    {
        registration.remove();
    }
}

// Stand-in for the outside Cloud Firestore SDK (ListenerRegistration): remove stops a listener.
package com.google.firebase.firestore;

public interface ListenerRegistration
{
    void remove();
}

package com.jalbevio.commons.server.firebase.firestore;

/**
 * Android variant of FirestoreDatabase.Factory, made by Platform.
 */
class AndroidFirestoreDatabaseFactory implements FirestoreDatabase.Factory
{
    @Override
    public FirestoreDatabase create(String name)
    {
        return new AndroidFirestoreDatabase(name);
    }
}

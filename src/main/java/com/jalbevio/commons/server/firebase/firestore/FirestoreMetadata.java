package com.jalbevio.commons.server.firebase.firestore;

/**
 * Where a snapshot came from.
 */
public class FirestoreMetadata
{
    public final boolean hasPendingWrites;
    public final boolean isFromCache;

    public FirestoreMetadata(boolean hasPendingWrites, boolean isFromCache)
    {
        this.hasPendingWrites = hasPendingWrites;
        this.isFromCache = isFromCache;
    }

    /**
     * Whether a listener also hears changes of metadata alone.
     */
    public enum Changes
    {
        EXCLUDE,
        INCLUDE
    }
}

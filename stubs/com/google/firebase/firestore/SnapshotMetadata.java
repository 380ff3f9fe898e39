// Stand-in for the outside Cloud Firestore SDK SnapshotMetadata: whether a snapshot has pending writes and whether it came from the cache.
package com.google.firebase.firestore;

public class SnapshotMetadata
{
    private final boolean hasPendingWrites;
    private final boolean isFromCache;

    SnapshotMetadata(boolean hasPendingWrites, boolean isFromCache)
    {
        this.hasPendingWrites = hasPendingWrites;
        this.isFromCache = isFromCache;
    }

    public boolean hasPendingWrites()
    {
        return hasPendingWrites;
    }

    public boolean isFromCache()
    {
        return isFromCache;
    }
}

// Stand-in for the outside Cloud Firestore SDK SnapshotMetadata (obfuscated firestore.q0_2): a() has pending writes, b() is from cache.
package com.google.firebase.firestore;

public class q0_2
{
    private final boolean hasPendingWrites;
    private final boolean isFromCache;

    q0_2(boolean hasPendingWrites, boolean isFromCache)
    {
        this.hasPendingWrites = hasPendingWrites;
        this.isFromCache = isFromCache;
    }

    public boolean a()
    {
        return hasPendingWrites;
    }

    public boolean b()
    {
        return isFromCache;
    }
}

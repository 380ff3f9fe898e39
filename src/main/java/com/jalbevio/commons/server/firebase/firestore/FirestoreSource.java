package com.jalbevio.commons.server.firebase.firestore;

/**
 * Where a read is served from: DEFAULT asks the server and falls back to the cache.
 */
public enum FirestoreSource
{
    DEFAULT,
    SERVER,
    CACHE
}

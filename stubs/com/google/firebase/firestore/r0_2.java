// Stand-in for the outside Cloud Firestore SDK Source (obfuscated firestore.r0_2): where a read is served from.
package com.google.firebase.firestore;

public enum r0_2
{
    DEFAULT,
    SERVER,
    CACHE
}

// Stand-in for the outside Cloud Firestore SDK MetadataChanges (obfuscated firestore.f0_2): whether listeners hear metadata-only changes.
package com.google.firebase.firestore;

public enum f0_2
{
    EXCLUDE,
    INCLUDE
}

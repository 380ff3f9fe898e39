// Stand-in for the outside Cloud Firestore SDK MetadataChanges: whether listeners hear metadata-only changes.
package com.google.firebase.firestore;

public enum MetadataChanges
{
    EXCLUDE,
    INCLUDE
}

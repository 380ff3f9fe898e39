// Stand-in for the outside Cloud Firestore SDK CollectionReference (obfuscated firestore.c_2): a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class c_2 extends l0_2
{
    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    c_2(FirebaseFirestore firestore, String collectionPath)
    {
        super(firestore, checkedPath(collectionPath), null);
    }

    private static String checkedPath(String collectionPath)
    {
        String[] names = DocumentStore.segments(collectionPath);
        if (names.length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath + " has " + names.length);
        }
        return String.join("/", names);
    }

    /**
     * Adds data as a document with a new id.
     */
    public Task<i_2> m0(Object data)
    {
        i_2 document = n0();
        Task<Void> written = document.set(data);
        if (!written.isSuccessful()) {
            return Tasks.forException(written.getException());
        }
        return Tasks.forResult(document);
    }

    /**
     * A document with a new id of 20 letters and digits.
     */
    public i_2 n0()
    {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        }
        return o0(id.toString());
    }

    public i_2 o0(String documentPath)
    {
        return new i_2(firestore, collectionPath + "/" + documentPath);
    }

    public String p0()
    {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /**
     * The document holding this collection, or null for a root collection.
     */
    public i_2 q0()
    {
        int slash = collectionPath.lastIndexOf('/');
        return slash < 0 ? null : new i_2(firestore, collectionPath.substring(0, slash));
    }

    public String r0()
    {
        return collectionPath;
    }
}

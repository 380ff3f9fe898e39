// Stand-in for the outside Cloud Firestore SDK CollectionReference: a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query
{
    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String collectionPath)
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
    public Task<DocumentReference> add(Object data)
    {
        DocumentReference document = document();
        Task<Void> written = document.set(data);
        if (!written.isSuccessful()) {
            return Tasks.forException(written.getException());
        }
        return Tasks.forResult(document);
    }

    /**
     * A document with a new id of 20 letters and digits.
     */
    public DocumentReference document()
    {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath)
    {
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }

    public String getId()
    {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /**
     * The document holding this collection, or null for a root collection.
     */
    public DocumentReference getParent()
    {
        int slash = collectionPath.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(firestore, collectionPath.substring(0, slash));
    }

    public String getPath()
    {
        return collectionPath;
    }
}

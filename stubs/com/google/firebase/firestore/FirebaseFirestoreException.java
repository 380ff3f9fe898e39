// Stand-in for the outside Cloud Firestore SDK (FirebaseFirestoreException): why a Firestore task failed.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception
{
    private final Code code;

    public FirebaseFirestoreException(String message, Code code)
    {
        super(message);
        this.code = code;
    }

    public Code getCode()
    {
        return code;
    }

    public enum Code
    {
        NOT_FOUND,
        FAILED_PRECONDITION,
        UNAVAILABLE
    }
}

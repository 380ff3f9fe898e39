// Stand-in for the outside Cloud Firestore SDK FieldPath: the document id, or a field by its name segments.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FieldPath
{
    private static final FieldPath DOCUMENT_ID = new FieldPath(Collections.singletonList("__name__"));

    final List<String> segments;

    private FieldPath(List<String> segments)
    {
        this.segments = segments;
    }

    public static FieldPath documentId()
    {
        return DOCUMENT_ID;
    }

    public static FieldPath of(String... fieldNames)
    {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        return new FieldPath(Arrays.asList(fieldNames.clone()));
    }
}

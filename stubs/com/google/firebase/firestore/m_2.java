// Stand-in for the outside Cloud Firestore SDK FieldPath (obfuscated firestore.m_2): a() the document id, d(names) a field by its name segments.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class m_2
{
    private static final m_2 DOCUMENT_ID = new m_2(Collections.singletonList("__name__"));

    final List<String> segments;

    private m_2(List<String> segments)
    {
        this.segments = segments;
    }

    public static m_2 a()
    {
        return DOCUMENT_ID;
    }

    public static m_2 d(String... fieldNames)
    {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        return new m_2(Arrays.asList(fieldNames.clone()));
    }
}

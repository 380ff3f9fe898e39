// Stand-in for the outside Cloud Firestore SDK QuerySnapshot: the documents a query found.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot
{
    private final List<j_2> documents;

    QuerySnapshot(List<j_2> documents)
    {
        this.documents = documents;
    }

    public List<j_2> getDocuments()
    {
        return documents;
    }
}

// Stand-in for the outside Cloud Firestore SDK DocumentChange (obfuscated firestore.d_2): b() document, c() new index, d() old index, e() type.
package com.google.firebase.firestore;

public class d_2
{
    private final j_2 document;
    private final b_2 type;
    private final int oldIndex;
    private final int newIndex;

    d_2(j_2 document, b_2 type, int oldIndex, int newIndex)
    {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public j_2 b()
    {
        return document;
    }

    public int c()
    {
        return newIndex;
    }

    public int d()
    {
        return oldIndex;
    }

    public b_2 e()
    {
        return type;
    }

    public enum b_2
    {
        ADDED,
        MODIFIED,
        REMOVED
    }
}

// Stand-in for the outside Cloud Firestore SDK SetOptions (obfuscated firestore.p0_2): c() merge, e(fields) and d(fieldPaths) merge only those fields.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class p0_2
{
    final boolean merge;
    /**
     * The fields written, each as its name segments; null with merge.
     */
    final List<List<String>> fieldMask;

    private p0_2(boolean merge, List<List<String>> fieldMask)
    {
        this.merge = merge;
        this.fieldMask = fieldMask;
    }

    public static p0_2 c()
    {
        return new p0_2(true, null);
    }

    public static p0_2 d(List<m_2> fieldPaths)
    {
        List<List<String>> fieldMask = new ArrayList<>();
        for (m_2 fieldPath : fieldPaths) {
            fieldMask.add(fieldPath.segments);
        }
        return new p0_2(false, fieldMask);
    }

    public static p0_2 e(List<String> fields)
    {
        List<List<String>> fieldMask = new ArrayList<>();
        for (String field : fields) {
            fieldMask.add(DocumentStore.splitField(field));
        }
        return new p0_2(false, fieldMask);
    }
}

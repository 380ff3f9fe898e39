// Stand-in for the outside Cloud Firestore SDK SetOptions: merge, or merge only the given fields or field paths.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class SetOptions
{
    final boolean merge;
    /**
     * The fields written, each as its name segments; null with merge.
     */
    final List<List<String>> fieldMask;

    private SetOptions(boolean merge, List<List<String>> fieldMask)
    {
        this.merge = merge;
        this.fieldMask = fieldMask;
    }

    public static SetOptions merge()
    {
        return new SetOptions(true, null);
    }

    public static SetOptions mergeFieldPaths(List<FieldPath> fieldPaths)
    {
        List<List<String>> fieldMask = new ArrayList<>();
        for (FieldPath fieldPath : fieldPaths) {
            fieldMask.add(fieldPath.segments);
        }
        return new SetOptions(false, fieldMask);
    }

    public static SetOptions mergeFields(List<String> fields)
    {
        List<List<String>> fieldMask = new ArrayList<>();
        for (String field : fields) {
            fieldMask.add(DocumentStore.splitField(field));
        }
        return new SetOptions(false, fieldMask);
    }
}

// Stand-in for the outside Cloud Firestore SDK Query: equality filters, ordering and a limit over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query
{
    final FirebaseFirestore firestore;
    /**
     * The collection queried; null for a collection group, which takes every collection with the
     * id.
     */
    final String collectionPath;
    private final String collectionId;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath, String collectionId)
    {
        this(firestore, collectionPath, collectionId, Collections.emptyList(), Collections.emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, String collectionId, List<Object[]> filters, List<Object[]> orders, long limit)
    {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.collectionId = collectionId;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private static List<Object[]> plus(List<Object[]> list, Object[] entry)
    {
        List<Object[]> copy = new ArrayList<>(list);
        copy.add(entry);
        return copy;
    }

    /**
     * Numbers compare by value, whatever their type.
     */
    private static boolean same(Object a, Object b)
    {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static int rank(Object value)
    {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    /**
     * Firestore's order of types: null, booleans, numbers, strings, then anything else.
     */
    private static int compare(Object a, Object b)
    {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0 || a == null) {
            return byRank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            // NaN sorts after every number here, while Firestore puts NaN before all other
            // numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            // Strings compare by UTF-16 code units and other types by their text, unlike
            // Firestore, which orders strings by UTF-8 bytes and gives timestamps, references,
            // arrays and maps their own places.
            return ((String) a).compareTo((String) b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public Query whereEqualTo(String field, Object value)
    {
        return new Query(firestore, collectionPath, collectionId, plus(filters, new Object[]{DocumentStore.splitField(field), value}), orders, limit);
    }

    public Query orderBy(String field, Direction direction)
    {
        return new Query(firestore, collectionPath, collectionId, filters, plus(orders, new Object[]{DocumentStore.splitField(field), direction}), limit);
    }

    public Query limit(long limit)
    {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, collectionId, filters, orders, limit);
    }

    /**
     * Matching documents in order: by each orderBy field (documents without it are left out),
     * then by path.
     */
    @SuppressWarnings("unchecked")
    public Task<QuerySnapshot> get(Source source)
    {
        FirebaseFirestoreException error = firestore.checkSource(source);
        if (error != null) {
            return Tasks.forException(error);
        }
        // hasPendingWrites is always false here, while the SDK reports true for local writes the
        // server has not yet acknowledged.
        SnapshotMetadata metadata = new SnapshotMetadata(false, firestore.isFromCache(source));
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (String path : firestore.store.paths()) {
            int slash = path.lastIndexOf('/');
            String parent = path.substring(0, slash);
            boolean inCollection = collectionPath != null ? parent.equals(collectionPath) : parent.substring(parent.lastIndexOf('/') + 1).equals(collectionId);
            if (!inCollection) {
                continue;
            }
            Map<String, Object> data = firestore.store.read(path);
            if (data == null) {
                continue;
            }
            boolean matches = true;
            for (Object[] filter : filters) {
                matches &= same(DocumentStore.getPath(data, (List<String>) filter[0]), filter[1]);
            }
            for (Object[] order : orders) {
                matches &= DocumentStore.getPath(data, (List<String>) order[0]) != null;
            }
            if (matches) {
                documents.add(new DocumentSnapshot(new DocumentReference(firestore, path), data, metadata));
            }
        }
        documents.sort((a, b) -> {
            for (Object[] order : orders) {
                List<String> field = (List<String>) order[0];
                int result = compare(DocumentStore.getPath(a.getData(), field), DocumentStore.getPath(b.getData(), field));
                if (result != 0) {
                    return order[1] == Direction.DESCENDING ? -result : result;
                }
            }
            // Ties always go by ascending path; Firestore orders ties by document name in the
            // direction of the last orderBy.
            return a.getReference().getPath().compareTo(b.getReference().getPath());
        });
        if (limit >= 0 && documents.size() > limit) {
            documents = new ArrayList<>(documents.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    public enum Direction
    {
        ASCENDING,
        DESCENDING
    }
}

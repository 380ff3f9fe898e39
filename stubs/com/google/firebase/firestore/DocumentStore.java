// Stand-in for the server side of the outside Cloud Firestore SDK: the documents of one Firebase app, kept in memory.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents by full path ("users/abc"). Stored maps are never changed in place: a write puts a new
 * map, so data handed out stays as it was read.
 */
final class DocumentStore
{
    private static final Map<String, DocumentStore> stores = new HashMap<>();

    private Map<String, Map<String, Object>> documents = new TreeMap<>();

    /**
     * A write to the documents; it throws to fail the whole commit.
     */
    interface Write
    {
        void apply(Map<String, Map<String, Object>> documents) throws FirebaseFirestoreException;
    }

    static synchronized DocumentStore forApp(String appName)
    {
        DocumentStore store = stores.get(appName);
        if (store == null) {
            store = new DocumentStore();
            stores.put(appName, store);
        }
        return store;
    }

    /**
     * A copy of the document's data, or null if there is no such document.
     */
    synchronized Map<String, Object> read(String path)
    {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copyMap(data);
    }

    synchronized List<String> paths()
    {
        return new ArrayList<>(documents.keySet());
    }

    /**
     * Applies the writes in order to a copy, which replaces the documents only if every write
     * succeeded.
     */
    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException
    {
        Map<String, Map<String, Object>> next = new TreeMap<>(documents);
        for (Write write : writes) {
            write.apply(next);
        }
        documents = next;
    }

    /**
     * Without options the document is replaced. Merge merges maps field by field; a field mask
     * writes only the masked fields, each of which must be in data.
     */
    static Write set(String path, Object data, SetOptions options)
    {
        final Map<String, Object> value = dataMap(data);
        if (options != null && options.fieldMask != null) {
            for (List<String> field : options.fieldMask) {
                if (!hasPath(value, field)) {
                    throw new IllegalArgumentException("Field '" + String.join(".", field) + "' is specified in your field mask but not in your input data.");
                }
            }
        }
        return documents -> {
            if (options == null) {
                documents.put(path, value);
                return;
            }
            Map<String, Object> current = documents.get(path);
            Map<String, Object> next = current == null ? new LinkedHashMap<>() : copyMap(current);
            if (options.merge) {
                merge(next, value);
            }
            else {
                for (List<String> field : options.fieldMask) {
                    setPath(next, field, copy(getPath(value, field)));
                }
            }
            documents.put(path, next);
        };
    }

    /**
     * Keys are field paths with dots between the names. The document must exist.
     */
    static Write update(String path, Map<String, Object> fields)
    {
        final Map<String, Object> value = dataMap(fields);
        return documents -> {
            Map<String, Object> current = documents.get(path);
            if (current == null) {
                throw new FirebaseFirestoreException("No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
            }
            Map<String, Object> next = copyMap(current);
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                setPath(next, splitField(entry.getKey()), entry.getValue());
            }
            documents.put(path, next);
        };
    }

    static Write delete(String path)
    {
        return documents -> documents.remove(path);
    }

    static List<String> splitField(String field)
    {
        List<String> names = new ArrayList<>();
        for (String name : field.split("\\.", -1)) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Invalid field path (" + field + ").");
            }
            names.add(name);
        }
        return names;
    }

    static Object getPath(Map<String, Object> data, List<String> field)
    {
        Object value = data;
        for (String name : field) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /**
     * Splits a document or collection path into its names; slashes at either end are ignored.
     */
    static String[] segments(String path)
    {
        String trimmed = path.replaceAll("^/+|/+$", "");
        String[] names = trimmed.split("/", -1);
        for (String name : names) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        return names;
    }

    static Map<String, Object> copyMap(Map<?, ?> map)
    {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    private static Object copy(Object value)
    {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    private static Map<String, Object> dataMap(Object data)
    {
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + (data == null ? "null" : "of type: " + data.getClass().getName()));
        }
        return copyMap((Map<?, ?>) data);
    }

    private static boolean hasPath(Map<String, Object> data, List<String> field)
    {
        Object value = data;
        for (String name : field) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return false;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> data)
    {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object current = target.get(entry.getKey());
            if (current instanceof Map && entry.getValue() instanceof Map) {
                Map<String, Object> merged = copyMap((Map<?, ?>) current);
                merge(merged, (Map<String, Object>) entry.getValue());
                target.put(entry.getKey(), merged);
            }
            else {
                target.put(entry.getKey(), copy(entry.getValue()));
            }
        }
    }

    /**
     * Puts value at the field of target, a fresh copy, making maps on the way; a value on the
     * way that is no map is replaced by one.
     */
    @SuppressWarnings("unchecked")
    private static void setPath(Map<String, Object> target, List<String> field, Object value)
    {
        Map<String, Object> map = target;
        for (int i = 0; i < field.size() - 1; i++) {
            Object next = map.get(field.get(i));
            Map<String, Object> nextMap = next instanceof Map ? (Map<String, Object>) next : new LinkedHashMap<>();
            map.put(field.get(i), nextMap);
            map = nextMap;
        }
        map.put(field.get(field.size() - 1), copy(value));
    }
}

package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.SnapshotMetadata;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains conversion routines and enum converters.
 */
final class AndroidFirestoreConverters {

    /**
     * Every constant other than ADDED or REMOVED maps to MODIFIED, including any constant added
     * later.
     */
    public static FirestoreDocumentChange.Type _changeType(DocumentChange.Type type) {
        switch (type) {
            case ADDED:
                return FirestoreDocumentChange.Type.ADDED;
            case REMOVED:
                return FirestoreDocumentChange.Type.REMOVED;
            default:
                return FirestoreDocumentChange.Type.MODIFIED;
        }
    }

    /**
     * Only EXCLUDE maps to EXCLUDE. A null or any other value gives INCLUDE.
     */
    public static MetadataChanges _changes(FirestoreMetadata.Changes changes) {
        if (changes == FirestoreMetadata.Changes.EXCLUDE) {
            return MetadataChanges.EXCLUDE;
        }
        else {
            return MetadataChanges.INCLUDE;
        }
    }

    /**
     * Only ASCENDING maps to ascending, so a null direction gives DESCENDING.
     */
    public static Query.Direction _dir(FirestoreQuery.Direction dir) {
        if (dir == FirestoreQuery.Direction.ASCENDING) {
            return Query.Direction.ASCENDING;
        }
        else {
            return Query.Direction.DESCENDING;
        }
    }

    public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase db,
                                                     DocumentChange docChange) {
        // The snapshot pairs a new document wrapper with the raw change data. The change type,
        // getOldIndex() and getNewIndex() are passed through as they are.
        DocumentSnapshot snapshot = docChange.getDocument();
        AndroidFirestoreDocument doc = new AndroidFirestoreDocument(db, snapshot.getReference());
        return new FirestoreDocumentChange(
                new AndroidFirestoreDocumentSnapshot(doc, snapshot),
                _changeType(docChange.getType()),
                docChange.getOldIndex(),
                docChange.getNewIndex()
        );
    }

    public static Map<String, Object> _map(AndroidFirestoreDatabase db,
                                           Map<String, Object> map) {
        if (map != null) {
            // round-trip through JSON to get plain maps and values
            map = (Map<String, Object>) db.gson.fromJson(db.gson.toJson(map), Object.class);
        }
        return map;
    }

    public static FirestoreMetadata _metadata(SnapshotMetadata metadata) {
        return new FirestoreMetadata(
                metadata.hasPendingWrites(), metadata.isFromCache());
    }

    /**
     * Precedence is merge, then fields, then fieldPaths. options must be non-null, and when merge
     * is false and fields is null, fieldPaths must be non-null or the loop throws.
     */
    public static SetOptions _opts(FirestoreSetOptions options) {
        SetOptions opts;
        if (options.merge) {
            opts = SetOptions.merge();
        }
        else if (options.fields != null) {
            opts = SetOptions.mergeFields(options.fields);
        }
        else {
            List<FieldPath> fields = new ArrayList<>();
            for (FirestoreFieldPath path : options.fieldPaths) {
                fields.add(_path(path));
            }
            opts = SetOptions.mergeFieldPaths(fields);
        }
        return opts;
    }

    public static FieldPath _path(FirestoreFieldPath path) {
        // The documentId flag wins over fieldNames.
        if (path.documentId) {
            return FieldPath.documentId();
        }
        else {
            return FieldPath.of(path.fieldNames);
        }
    }

    public static Source _source(FirestoreSource source) {
        // A null source throws NullPointerException from the switch. Constants other than CACHE
        // and SERVER map to DEFAULT.
        switch (source) {
            case CACHE:
                return Source.CACHE;
            case SERVER:
                return Source.SERVER;
            default:
                return Source.DEFAULT;
        }
    }

    /**
     * Converts an untyped value to the given type via JSON.
     * @param db server database
     * @param value untyped object
     * @param type type we want
     * @param <T> type of object we want
     * @return typed object, or null if value is null
     */
    public static <T> T _type(AndroidFirestoreDatabase db, Object value, Class<T> type) {
        if (value != null) {
            return db.gson.fromJson(db.gson.toJson(value), type);
        }
        return null;
    }


    /**
     * Integer, Long, Float, Double, Boolean and String values are returned as is; any other value
     * is round-tripped through JSON as Object.class so it becomes plain maps, lists and values.
     * @param db server database
     * @param value to convert
     * @return converted value
     */
    public static Object _value(AndroidFirestoreDatabase db, Object value) {
        if (value != null) {
            Class<?> valueClass = value.getClass();
            if (!(value instanceof Integer || value instanceof Long || value instanceof Float
                    || value instanceof Double || value instanceof Boolean) &&
                    valueClass != String.class) {
                value = db.gson.fromJson(db.gson.toJson(value), Object.class);
            }
        }
        return value;
    }

    /**
     * Elements are replaced in place, so the caller's list changes and must support set. The same
     * list is returned, and a null or empty list is returned untouched.
     */
    public static <T> List<T> _values(AndroidFirestoreDatabase db, List<T> values) {
        if (values == null || values.isEmpty()) {
            return values;
        }
        for (int i = 0; i < values.size(); ++i) {
            values.set(i, (T)_value(db, values.get(i)));
        }
        return values;
    }
}

/*
 * Wraps the Firebase Realtime Database REST endpoints behind FirebaseDatabaseReference, using a
 * Retrofit interface that appends ".json" to each path and sends the stored token as the "auth"
 * query parameter. Writes first pass the value through FirebaseDatabase.convertValueForWrite with
 * the inherited gson. Reads get back whatever Gson decoded and re-decode it into the caller's type
 * by a JSON round trip. The synchronous addValue and setValue block on execute() and report
 * failure as null or false. The other methods enqueue the request and report through callbacks,
 * turning non-2xx responses into ServerError. The auth token is shared state that each call reads
 * when it builds its request, so setAuthToken must run before the calls that need it.
 */
package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.Service;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class FirebaseRESTDatabaseReference
        extends Service<FirebaseRESTDatabaseReference.API>
        implements FirebaseDatabaseReference {
    /**
     * Each method fills "{path}" with the caller's path and adds the token as ?auth=, so every
     * request targets "<baseUrl><path>.json".
     */
    interface API {

        /**
         * POST creates a child under a server-generated key, which the response map carries under
         * "name"; both addValue overloads read that entry.
         */
        @POST("{path}.json")
        Call<Map<String, Object>> addValue(
                @Path("path") String path,
                @Body Object data,
                @Query("auth") String token
        );

        @DELETE("{path}.json")
        Call<Void> deleteValue(
                @Path("path") String path,
                @Query("auth") String token
        );

        @GET("{path}.json")
        Call<Object> getValue(
                @Path("path")String path,
                @Query("auth")String token
        );

        /**
         * The QueryMap entries are sent as extra query parameters next to auth, so an empty map
         * adds nothing.
         */
        @GET("{path}.json")
        Call<Object> query(
                @Path("path")String path,
                @QueryMap Map<String, String> query,
                @Query("auth")String token
        );

        /**
         * print=silent asks the server for an empty body, which matches the Void result here and
         * on PATCH.
         */
        @PUT("{path}.json?print=silent")
        Call<Void> setValue(
                @Path("path")String path,
                @Body Object data,
                @Query("auth")String token
        );

        @PATCH("{path}.json?print=silent")
        Call<Void> updateValue(
                @Path("path")String path,
                @Body Map<String, Object> data,
                @Query("auth")String token
        );
    }

    private static final String APP_TYPE_HEADER = "application-type";
    private static final String REST_TYPE = "REST";
    private String authToken;

    protected FirebaseRESTDatabaseReference(String url) {
        // Every request from this service carries the header "application-type: REST", and
        // responses are decoded with Gson.
        getServiceBuilder().baseUrl(url).addHeader(APP_TYPE_HEADER, REST_TYPE).useGsonConverter().build(API.class);
    }

    @Override
    public <T> String addValue(String path, T value, String timestampField) {
        try {
            // Conversion uses the same gson instance that reads responses, and timestampField is
            // handed to the converter unchanged.
            Object converted = FirebaseDatabase.convertValueForWrite(gson, value, timestampField);
            Response<Map<String, Object>> response =
                    api.addValue(path, converted, authToken).execute();
            if (response.isSuccessful()) {
                Map<String, Object> result = response.body();
                if (result != null && result.containsKey("name")) {
                    // For example, a body of {"name":"k1"} returns "k1".
                    return result.get("name").toString();
                }
            }
        } catch (IOException error) {
            // An IOException is printed and swallowed, so the caller sees the same null as for a
            // non-2xx response or a body without "name".
            error.printStackTrace();
        }
        // fall through to here if nothing happened
        return null;
    }

    @Override
    public void deleteValue(String path, Callback1<Throwable> callback) {
        // Unlike the blocking overloads, this returns at once and reports the outcome later
        // through the callback.
        Call<Void> call = api.deleteValue(path, authToken);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable error) {
                // The callback is optional; passing null makes the delete fire-and-forget.
                if (callback != null) {
                    callback.invoke(error);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    // Success is signalled by invoking with null, so callers treat a null
                    // Throwable as success.
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    }
                    else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    @Override
    public <T> void getValue(final String path, Class<T> type, final FirebaseDataResponse<T> callback) {
        Call<Object> call = api.getValue(path, authToken);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable error) {
                // This callback is not null-checked, so getValue requires a non-null callback.
                callback.onResponse(null, null, error);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object data = response.body();
                    if (data == null) {
                        callback.onResponse(null, response, null);
                    }
                    else if (data.getClass() == type) {
                        // The unchecked cast cannot fail here because the body's class equals
                        // type.
                        callback.onResponse((T)data, response, null);
                    }
                    else {
                        // Re-serialises the generic maps, lists and values Gson produced and
                        // decodes them as type.
                        T value = gson.fromJson(gson.toJson(data), type);
                        callback.onResponse(value, response, null);
                    }
                }
                else {
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
                }
            }
        });
    }

    @Override
    public <T> void query(String path, FirebaseDatabaseQuery query, final Class<T> classOfT,
                          final FirebaseDataResponse<Map<String, T>> callback) {
        // With no query, the empty map means only auth is sent.
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            params = query.getQueryParams();
        }
        Call<Object> call = api.query(path, params, authToken);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable error) {
                callback.onResponse(null, null, error);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object data = response.body();
                    if (data == null) {
                        callback.onResponse(null, response, null);
                    }
                    else {
                        Map<String, T> result =
                                gson.fromJson(gson.toJson(data), new QueryResultType(classOfT));
                        callback.onResponse(result, response, null);
                    }
                }
                else {
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
                }
            }
        });
    }

    @Override
    public void setAuthToken(String token) {
        // Affects only requests built after this call; requests already created keep the token
        // they were built with.
        this.authToken = token;
    }

    @Override
    public <T> boolean setValue(String path, T value, String timestampField) {
        try {
            Object converted = FirebaseDatabase.convertValueForWrite(gson, value, timestampField);
            // Returns true only for a 2xx status; an IOException falls through to false.
            Response<Void> response = api.setValue(path, converted, authToken).execute();
            return response.isSuccessful();
        } catch (IOException error) {
            error.printStackTrace();
        }
        //fall through here if unsuccessful
        return false;
    }

    @Override
    public void updateValue(String path, Map<String, Object> updates, String timestampField,
                            Callback1<Throwable> callback) {
        // The caller's map is changed in place, so an unmodifiable map makes the put throw
        // UnsupportedOperationException before any request is sent.
        if (timestampField != null) {
            // add the server timestamp placeholder under the given field
            updates.put(timestampField, FirebaseDatabaseServerTimestamp.getInstance());
        }
        // PATCH writes only the keys present in updates and leaves sibling keys at the path
        // untouched.
        Call<Void> call = api.updateValue(path, updates, authToken);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable error) {
                if (callback != null) {
                    callback.invoke(error);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    }
                    else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    };

    @Override
    public <T> void setValue(String path, T value, String timestampField,
                             Callback1<Throwable> callback) {
        // Conversion runs on the caller's thread before the request is enqueued.
        Object converted = FirebaseDatabase.convertValueForWrite(gson, value, timestampField);
        Call<Void> call = api.setValue(path, converted, authToken);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable error) {
                if (callback != null) {
                    callback.invoke(error);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    }
                    else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    @Override
    public <T> void addValue(String path, T value, String timestampField,
                         final FirebaseDataResponse<String> callback) {
        // As in the blocking overload, the value is converted before the POST; only the delivery
        // differs.
        Object converted = FirebaseDatabase.convertValueForWrite(gson, value, timestampField);
        Call<Map<String, Object>> call = api.addValue(path, converted, authToken);
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable error) {
                if (callback != null) {
                    callback.onResponse(null, null, error);
                }
            }

            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        Map<String, Object> result = response.body();
                        if (result != null && result.containsKey("name")) {
                            // A successful response without "name" is still reported as success,
                            // but with a null key.
                            callback.onResponse(result.get("name").toString(), response, null);
                        } else {
                            callback.onResponse(null, response, null);
                        }
                    } else {
                        callback.onResponse(null, response, new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Used in REST API for returning query results as Maps of String keys to values.
     */
    private static class QueryResultType implements ParameterizedType {
        /**
         * Holds the key and value types in order: String, then the requested class.
         */
        private final Type[] typeArguments;

        private QueryResultType(Class<?> classOfT) {
            typeArguments = new Type[] {String.class, classOfT};
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getOwnerType() {
            // Map is a top-level interface, so there is no owner type.
            return null;
        }

        @Override
        public Type getRawType() {
            return Map.class;
        }
    }
}

/*
 * Wraps the Backendless counters REST endpoints in one shared instance whose constructor
 * configures a client with the base URL, three fixed headers and a Gson converter. Reading a value
 * runs synchronously and hands back a plain long. Increment, reset and compare-and-set are queued
 * asynchronously and only print or log the outcome, so callers get no result from them.
 */
package com.elvenex.picwords.server;

import com.elvenex.commons.server.Service;
import com.elvenex.commons.util.Debug;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import static com.elvenex.picwords.server.BackendlessServer.APP_ID;
import static com.elvenex.picwords.server.BackendlessServer.APP_ID_HEADER;
import static com.elvenex.picwords.server.BackendlessServer.APP_TYPE_HEADER;
import static com.elvenex.picwords.server.BackendlessServer.BASE_URL;
import static com.elvenex.picwords.server.BackendlessServer.REST_TYPE;
import static com.elvenex.picwords.server.BackendlessServer.SECRET_KEY;
import static com.elvenex.picwords.server.BackendlessServer.SECRET_KEY_HEADER;

public class Counters extends Service<Counters.CounterAPI> {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and the client setup
     * in the constructor runs once.
     */
    private static final Counters instance = new Counters();
    static final String TAG = Counters.class.getSimpleName();

    private Counters() {
        getServiceBuilder()
                .baseUrl(BASE_URL)
                .addHeader(APP_ID_HEADER, APP_ID)
                .addHeader(SECRET_KEY_HEADER, SECRET_KEY)
                .addHeader(APP_TYPE_HEADER, REST_TYPE)
                .useGsonConverter()
                .build(CounterAPI.class);
    }

    public static Counters getInstance() {
        return instance;
    }

    /**
     * Blocks the calling thread on execute(), so keep it off threads that must stay responsive.
     * Returns 0 on a non-success status or an IOException, which looks the same as a counter that
     * truly holds 0.
     */
    public long getCounterValue(String counterName) {
        long value = 0;

        try {
            Response<Long> response = api.getCounterValue(counterName).execute();

            if (response.isSuccess()) {
                value = response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns at once without waiting for the server. Failures are only printed, and the success
     * log runs for any HTTP response, because onResponse does not check isSuccess.
     */
    public void incrementCounter(final String counterName, long incrementBy) {
        api.incrementCounterBy(counterName, incrementBy)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response<Void> response) {
                        Debug.log(TAG, "Counter \"%s\" incremented!", counterName);
                    }
                });
    }

    /**
     * Uses the same queued pattern as incrementCounter. counterName is final because the anonymous
     * callback captures it for the log line.
     */
    public void resetCounter(final String counterName) {
        api.resetCounter(counterName)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response<Void> response) {
                        Debug.log(TAG, "Counter \"%s\" resetted!", counterName);
                    }
                });
    }

    /**
     * The Boolean body is not read, so the log line appears whether or not the swap happened. For
     * example, with the counter at 5, expected 4 and update 9, the counter stays 5 and "updated"
     * is still logged.
     */
    public void updateCounter(final String counterName, long expected, long update) {
        api.updateCounter(counterName, expected, update)
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        Debug.log(TAG, "Counter \"%s\" updated!", counterName);
                    }
                });
    }

    interface CounterAPI {
        @GET("counters/{name}")
        Call<Long> getCounterValue(@Path("name") String counterName);

        /**
         * Sent as PUT counters/<name>/incrementby/get?value=<incrementBy>. A negative incrementBy
         * is passed through unchanged.
         */
        @PUT("counters/{name}/incrementby/get")
        Call<Void> incrementCounterBy(@Path("name") String counterName, @Query("value") long incrementBy);

        @PUT("counters/{name}/reset")
        Call<Void> resetCounter(@Path("name") String counterName);

        // Compare-and-set: the counter is only updated if it still holds the expected value.
        @PUT("counters/{name}/get/compareandset")
        Call<Boolean> updateCounter(@Path("name") String counterName, @Query("expected") long expected,
                                    @Query("updatedvalue") long update);
    }
}

/*
 * Holds the Backendless REST base URL, the header names it expects, and the values sent in them;
 * Counters reads these when building its client.
 */
package com.elvenex.picwords.server;

public class BackendlessServer {

    public static final String BASE_URL = "https://api.backendless.com/v1/";

    public static final String APP_ID_HEADER = "application-id";
    public static final String SECRET_KEY_HEADER = "secret-key";
    public static final String APP_TYPE_HEADER = "application-type";
    public static final String USER_TOKEN_HEADER = "user-token";

    public static final String APP_ID = "YOUR_BACKENDLESS_APP_ID";
    public static final String SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    public static final String REST_TYPE = "REST";
}

/*
 * Declares the Retrofit endpoints for analytics. Five event methods POST to the same data/Event
 * path and differ only in their EventRequest payload type, while logException posts a CrashInfo to
 * data/Exception. Every call sends the caller's user token as the user-token header and expects no
 * response body.
 */
package com.elvenex.picwords.events;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EventAPI {
    @POST("data/Event")
    Call<Void> levelStarted(@Body EventRequest<LevelStartEvent> request, @Header("user-token") String userToken);

    @POST("data/Event")
    Call<Void> levelEnded(@Body EventRequest<LevelEndEvent> request, @Header("user-token") String userToken);

    @POST("data/Event")
    Call<Void> usedHelp(@Body EventRequest<UsedHintEvent> request, @Header("user-token") String userToken);

    @POST("data/Event")
    Call<Void> purchaseComplete(@Body EventRequest<PurchaseEvent> request, @Header("user-token") String userToken);

    @POST("data/Event")
    Call<Void> offerComplete(@Body EventRequest<OfferwallEvent> request, @Header("user-token") String userToken);

    @POST("data/Exception")
    Call<Void> logException(@Body CrashInfo crashInfo, @Header("user-token") String userToken);
}

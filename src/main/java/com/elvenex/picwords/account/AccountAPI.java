/*
 * Retrofit interface declaring the account endpoints; each method returns a Call that the caller
 * must execute or enqueue. Paths are resolved against the Retrofit instance's base URL.
 */
package com.elvenex.picwords.account;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * REST client api for the user account.
 */
public interface AccountAPI {
    @POST("users/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    @GET("users/isvalidusertoken/{token}")
    Call<Boolean> validateSession(@Path("token") String token);

    /**
     * Saving sends the session token in the user-token header, while loading sends no token.
     */
    @PUT("users/{id}")
    Call<Void> saveAccountData(@Path("id") String userId, @Header("user-token") String sessionToken, @Body AccountData accountData);

    @GET("users/{id}")
    Call<AccountData> loadAccountData(@Path("id") String userId);

    @POST("servercode/events/registerNewUser")
    Call<RegistrationResponse> register(@Body RegistrationRequest registrationRequest);
}

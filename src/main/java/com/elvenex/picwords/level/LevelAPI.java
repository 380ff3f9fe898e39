/*
 * Declares a Retrofit endpoint that fetches the picture records of a pack from
 * classes/Picture_{pack}, filtered by a where constraint, capped at limit results and tagged with
 * @Root("results").
 */
package com.elvenex.picwords.level;

import com.elvenex.picwords.server.ParseQueryConstraints;
import com.elvenex.picwords.server.Root;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface LevelAPI {

    @Root("results")
    @GET("classes/Picture_{pack}")
    Call<List<LevelPicture>> getPictures(
            @Path("pack") String pack,
            @Query("where") ParseQueryConstraints where,
            @Query("limit") int limit);

}

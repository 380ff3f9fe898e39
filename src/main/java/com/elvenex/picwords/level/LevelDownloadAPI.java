/*
 * Retrofit 2 endpoint that fetches the picture ZIP covering a pack's level range; @Streaming lets
 * LevelDownloadService copy the body to disk piece by piece.
 */
package com.elvenex.picwords.level;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface LevelDownloadAPI {

    @Streaming
    @GET("pictures/{pack}/pics_{first}_{last}.zip")
    Call<ResponseBody> downloadPictures(
            @Path("pack") String packName,
            @Path("first") int firstLevel,
            @Path("last") int lastLevel);

}

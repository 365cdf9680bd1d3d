package com.zaldarel.yam.network;

import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.entities.Beaches;
import com.zaldarel.yam.entities.Report;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The beach back-end's calls.
 */
public interface HofimService {

    /**
     * Each entry is a feature's raw field name and the value the beaches must have for it.
     */
    @GET("beaches")
    Call<Beaches> beachesCoords(@QueryMap HashMap<String, Boolean> features);

    @GET("beach")
    Call<Beach> getFullBeach(@Query("lat") double latitude, @Query("lon") double longitude);

    @POST("report")
    Call<Void> report(@Body Report report);
}

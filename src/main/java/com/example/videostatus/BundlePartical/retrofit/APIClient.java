/*
 * Builds a Retrofit client for a fixed base URL with Gson conversion and declares the
 * particle-list endpoint.
 */
package com.example.videostatus.BundlePartical.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public final class APIClient {
    private static Retrofit retrofit = null;

    /**
     * Every call builds a new Retrofit and overwrites the static field, so nothing is reused
     * between calls.
     */
    public static Retrofit getRetrofit() {

        retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/master/api/v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        return retrofit;
    }

    public interface ApiInterface {

        /**
         * Sends the app id as the Application_Id query parameter and returns the body as a raw
         * JsonObject.
         */
        @GET("getallparticle")
        Call<JsonObject> doGetParticles(
                @Query("Application_Id") String Applicationid);
    }
}

/*
 * Builds Retrofit clients that turn JSON responses into objects with Gson, one per content API
 * version and one for a separate host, and declares the GET endpoints those clients serve. Every
 * builder passes its fixed base URL through baseUrl, so a single system property can point all
 * clients at another server. Each builder also stores its result in the shared static field
 * retrofit. Because of that, getVeveRetrofit reuses that field only while it still holds a client
 * for its own base URL. The endpoint paths in ApiInterface are relative, so the API version a call
 * reaches depends on which client created the interface.
 */
package com.example.mbitinternationalnew.network;

import android.content.Context;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import brand.OnlineBrandResponse;
import com.example.mbitinternationalnew.model.LanguageItemContainer;

public class APIClient {
    /**
     * Shared by every builder below: each create or recreate call overwrites it, and
     * getVeveRetrofit reads it to decide whether it can reuse a client.
     */
    public static Retrofit retrofit = null;

    /**
     * Builds a new client on every call rather than reusing one, and replaces the shared field
     * with it.
     */
    public static Retrofit createV4Retrofit(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://content.example/master/api/v4/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * The system property "content.server" (e.g. http://127.0.0.1:8080/, the stand-in server in
     * stubs/contentserver) takes the place of the scheme and host of each base URL below; unset,
     * the given URL stays.
     */
    public static String baseUrl(String url) {
        // Null when the property is unset, which keeps the given URL unchanged.
        String server = System.getProperty("content.server");
        // The pattern replaces only the leading scheme-and-host segment up to the first slash, so
        // the path such as master/api/v4/ survives. A property value without a trailing slash gets
        // one appended, so the remaining path does not run into the host. A URL that does not
        // match the pattern is returned as it is.
        return server == null ? url : url.replaceFirst("^https?://[^/]+/", server.endsWith("/") ? server : server + "/");
    }

    /** HomeActivity and LanguageSelectDialog ask for these; the v4 API answers them, as it does every other call of those endpoints. */
    public static Retrofit getClient(Context context) {
        // Like getHomeClient, this delegates to createV4Retrofit, so each call also replaces the
        // shared client.
        return createV4Retrofit(context);
    }

    public static Retrofit getHomeClient(Context context) {
        return createV4Retrofit(context);
    }

    public static Retrofit createV7Retrofit(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://content.example/master/api/v7/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
    public static Retrofit createV3Retrofit(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://content.example/master/api/v3/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Retrofit resolves these paths against the base URL of the client that created the interface,
     * and it leaves out a query parameter whose value is null. Two methods share getallthemes and
     * two share homepage; they differ only in which query parameters they send.
     */
    public interface ApiInterface {
        @GET("getallthemes")
        Call<JsonObject> doGetUserList(@Query("Application_Id") String applicationId, @Query("page") String page, @Query("languages") String languages, @Query("timestamps") String timestamps);

        @GET("homepage")
        Call<JsonObject> getHomeData(@Query("app_id_for_theme") String appIdForTheme,
                                     @Query("app_id_for_wallpaper") String appIdForWallpaper);

        /**
         * Unlike the JsonObject endpoints, this one is parsed by the Gson converter straight into
         * LanguageItemContainer.
         */
        @GET("getlanguage")
        Call<LanguageItemContainer> getLanguages(@Query("Application_Id") String applicationId);

        @GET("homepage")
        Call<JsonObject> getMasterHomeData(@Query("app_id_for_theme") String appIdForTheme, @Query("app_id_for_wallpaper") String appIdForWallpaper, @Query("app_id_for_ringtone") String appIdForRingtone, @Query("filter_lang_app_id") String filterLangAppId, @Query("lang_ids") String langIds);

        @GET("qlapi")
        Call<OnlineBrandResponse> getOnlineBrand(@Query("o") String o, @Query("s") String s, @Query("u") String u, @Query("itype") String itype, @Query("f") String f, @Query("i") String i, @Query("is") String is, @Query("ip") String ip, @Query("ua") String ua, @Query("ch_ua_fvl") String chUaFvl, @Query("ch_ua_bit") String chUaBit, @Query("dc") String dc, @Query("ch_ua_model") String chUaModel, @Query("ch_ua_pf_v") String chUaPfV, @Query("ch_ua_pf") String chUaPf, @Query("ch_ua_fv") String chUaFv, @Query("ch_ua_mob") String chUaMob, @Query("ch_ua") String chUa, @Query("n") String n, @Query("af") String af, @Query("subid") String subid, @Query("ist") String ist, @Query("cc") String cc);

        @GET("getallsounds")
        Call<JsonObject> getSounds(@Query("Application_Id") String applicationId);

        @GET("getallwallpapers")
        Call<JsonObject> getWallPaper(@Query("Application_Id") String applicationId, @Query("page") String page);

        @GET("getallthemes")
        Call<JsonObject> loadMoreList(@Query("Application_Id") String applicationId,@Query("page") String page,@Query("languages") String languages,@Query("category_id") String categoryId);

        @GET("getcategorysounds")
        Call<JsonObject> loadMoreSounds(@Query("Application_Id") String applicationId, @Query("Sound_Category_Id") String soundCategoryId);

        @GET("getallwallpapers")
        Call<JsonObject> loadMoreWallPaper(@Query("Application_Id") String applicationId,@Query("page") String page,@Query("category_id") String categoryId);

        @GET("searchtheme")
        Call<JsonObject> searchtheme(@Query("Application_Id") String applicationId,@Query("name") String name);
    }

    /**
     * Builds exactly what createV4Retrofit builds and likewise overwrites the shared field.
     */
    public static Retrofit recreateV4Retrofit(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://content.example/master/api/v4/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Builds a client when none exists yet or the existing one has another base URL; otherwise
     * this returns the existing client.
     */
    public static Retrofit getVeveRetrofit(Context context) {
        String url = baseUrl("https://bur01.veve.com/");
        // The stored client's base URL string is compared with the resolved URL, which ends in a
        // slash like every base URL here. After any create or recreate call has replaced the
        // shared field, this check fails and the next call builds a new client.
        if(retrofit==null || !retrofit.baseUrl().toString().equals(url))
            retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}

/*
 * Builds Retrofit clients with Gson JSON conversion for three base paths: v1, v4 and the master
 * api root. Each factory call creates a new instance and overwrites the shared static field, so
 * that field always holds the most recently built client. The named getters map each caller's
 * purpose to one of these factories. ApiInterface declares the endpoints, whose relative paths
 * resolve against whichever client's base path creates the interface.
 */
package com.qualevia.photovideomakerwithsong.network;

import android.content.Context;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RetofitApiClient {
    /**
     * Shared by every factory method and reassigned on each call, so after mixed calls it does not
     * reliably point to any one API version.
     */
    public static Retrofit retrofit;
    /**
     * The context parameter is not read; a new instance is built on every call rather than reusing
     * the stored one.
     */
    public static Retrofit createV1Retrofit(Context context) {
        return RetofitApiClient.retrofit = new Retrofit.Builder().baseUrl("http://media-one.example/master/api/v1/")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit createV4Retrofit() {
        return RetofitApiClient.retrofit = new Retrofit.Builder().baseUrl("https://media-two.example/master/api/v4/")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit createMasterApiRetrofit(Context context) {
        retrofit = new Retrofit.Builder().baseUrl("http://media-one.example/master/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    /**
     * Builds exactly the same client as createMasterApiRetrofit, with the same base path,
     * converter and no context.
     */
    public static Retrofit createFallbackRetrofit() {
        return retrofit = new Retrofit.Builder().baseUrl("http://media-one.example/master/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    // Names the callers use for the same clients: v1 (themes, songs, counter), v4 (load more) and
    // the master api (banners).
    public static Retrofit getClient(Context context) {
        return createV1Retrofit(context);
    }

    public static Retrofit getClientFor(Context context) {
        return createV1Retrofit(context);
    }

    public static Retrofit getThemeClient(Context context) {
        return createV1Retrofit(context);
    }

    public static Retrofit getSongClient(Context context) {
        return createV1Retrofit(context);
    }


    public static Retrofit getDefaultClient() {
        return createV4Retrofit();
    }

    public static Retrofit getLoadMoreClient() {
        return createV4Retrofit();
    }


    /**
     * Banners go through the fallback factory, which resolves against the master api root rather
     * than v1 or v4.
     */
    public static Retrofit getBannerClient() {
        return createFallbackRetrofit();
    }

    public interface ApiInterface {

        /**
         * Every parameter in this interface travels as a URL query string, including on POST
         * endpoints, so no request body is sent.
         */
        @GET("getallthemes")
        Call<JsonObject> doGetUserList(
                @Query("Application_Id") String applicationId,
                @Query("page") String page,
                @Query("languages") String languages);

        @GET("GetMoreApps")
        Call<Object> getMoreApps(@Query("Application_Id") String applicationId);

        @POST("getAllCategoryOfFullScreenTheme")
        Call<JsonObject> gettheame(@Query("Application_Id") String type);

        /**
         * Same relative path as getMoreApps but sent as POST and parsed into a JsonObject rather
         * than a raw Object.
         */
        @POST("GetMoreApps")
        Call<JsonObject> getbanner(@Query("Application_Id") String applicationId);

        @POST("UpdateFullScreenThemeCounter")
        Call<JsonObject> loadTheameCounter(@Query("Theme_Id") String ThemeID);

        @POST("GetAllSoundCategory")
        Call<JsonObject> getAllSoundCat(@Query("Application_Id") String applicationId);

        @POST("GetSoundOfCategory")
        Call<JsonObject> getCatSound(@Query("Sound_Category_Id") String Sound_Category_Id);

        @POST("GetAllFullScreenTheme")
        Call<JsonObject> getCatwiseData(
                @Query("Application_Id") String applicationId,
                @Query("Category_Id") String CategoryId
        );

        /**
         * Hits the same path as doGetUserList with an extra category_id query; it is fetched
         * through the v4 client by the load-more callers.
         */
        @GET("getallthemes")
        Call<JsonObject> loadMoreList(
                @Query("Application_Id") String applicationId,
                @Query("page") String page,
                @Query("languages") String languages,
                @Query("category_id") String categoryId
        );
    }
}

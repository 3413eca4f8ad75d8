/*
 * Stand-in for the mbitadsdk ad-catalog client: a Retrofit with Gson. The catalog is asked for by its
 * full URL (MyApplication.particleUrl), so the base address only matters for relative paths; it is the
 * system property "adcatalog.base" or http://localhost/.
 */
package com.mbitadsdk.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class APIClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("adcatalog.base", "http://localhost/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public interface ApiInterface {
        @GET
        Call<JsonObject> doGetParticles(@Url String url);
    }
}

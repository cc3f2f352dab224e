/*
 * Builds Retrofit clients whose requests carry a Content-Language header with the caller's
 * language and a User-Agent built from the package name and OS release. getClient creates a new
 * OkHttpClient and Retrofit on every call and only stores the latest in the static field, so
 * nothing is reused between calls.
 */
package com.bralemex.rest;

import android.os.Build;

import com.bralemex.ApplicationAkly;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;


    public static OkHttpClient getOkHttpClient(String language) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Level NONE keeps the logging interceptor in the chain but writes nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Combines the package name, fixed build and app labels, and the device's Android release
        // string into the User-Agent value.
        final String versionCode = "(" + ApplicationAkly.MY_PACKAGE_NAME + ";build:74;Android:1.1.72;OS:" + android.os.Build.VERSION.RELEASE + ")";

        // Read, write and connect timeouts are each three minutes.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(180L, TimeUnit.SECONDS).writeTimeout(180L, TimeUnit.SECONDS)
                .connectTimeout(180L, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                Request.Builder ongoing = request.newBuilder()
                        .addHeader("Content-Language", language)
                        .addHeader("User-Agent", versionCode);

                return chain.proceed(ongoing.build());
            }
        })
                .addNetworkInterceptor(new StethoInterceptor()).addInterceptor(logging);
        return httpClient.build();
    }


    public static Retrofit getClient(String language) {

        // The base URL comes from the bralemex.api.url system property, falling back to the
        // default when that property is unset.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("bralemex.api.url", "https://api.foodapp.example/v1/"))
                .client(getOkHttpClient(language))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }







}

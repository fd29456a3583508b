package com.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the car alarm API. The base URL is the system property
 * "alarm.api.url", so that a run can point it at a server on this machine.
 */
public class ApiClient {

    /**
     * Read once, when the class loads, so the property must be set before ApiClient is first used.
     * Retrofit needs the URL to end in "/".
     */
    public static final String BASE_URL = System.getProperty("alarm.api.url", "https://api.example/alarm/");

    private static Retrofit retrofit;

    /**
     * Built once and shared; synchronized so two first calls can't build two clients.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch the views, so they run on the main thread on every VM.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

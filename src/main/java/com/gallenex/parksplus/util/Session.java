/*
 * Each GetInstance call wraps the same "session" preferences file, so all instances share state.
 * The user is stored as Gson JSON under one key; IsLogin only checks that the key exists, and
 * getUserDetail gives null when it is absent.
 */
package com.gallenex.parksplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvalin.model.UsetDTO;

/**
 * The alarm account's logged-in user, kept in SharedPreferences so that it outlives the app.
 */
public class Session {

    private static final String USER = "user";

    private final SharedPreferences preferences;

    private Session(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static Session GetInstance(Context context) {
        return new Session(context);
    }

    public boolean IsLogin() {
        return preferences.contains(USER);
    }

    public UsetDTO getUserDetail() {
        return new Gson().fromJson(preferences.getString(USER, null), UsetDTO.class);
    }

    public void setUserDetail(UsetDTO user) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        preferences.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public void Logout() {
        preferences.edit().remove(USER).apply();
    }
}

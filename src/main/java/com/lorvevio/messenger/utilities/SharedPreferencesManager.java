package com.lorvevio.messenger.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvevio.users.model.LorvevioUser;

/**
 * Keeps the chat user that the medical side configured for this worker, so that the chat can sign in
 * again at every start.
 */
public class SharedPreferencesManager {

    private static final String PREFS = "messenger";
    private static final String CURRENT_USER = "currentUser";
    private final SharedPreferences prefs;

    private SharedPreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Android already keeps one SharedPreferences per name and process, so this wrapper holds no state
     * of its own and is not cached.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        return new SharedPreferencesManager(context);
    }

    public void saveCurrentUser(LorvevioUser user) {
        prefs.edit().putString(CURRENT_USER, new Gson().toJson(user)).apply();
    }

    /**
     * Null while no chat user was saved.
     */
    public LorvevioUser getCurrentUser() {
        String json = prefs.getString(CURRENT_USER, null);
        return json == null ? null : new Gson().fromJson(json, LorvevioUser.class);
    }
}

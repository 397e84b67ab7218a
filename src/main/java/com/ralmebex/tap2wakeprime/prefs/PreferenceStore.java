/*
 * Gives static read access to booleans and ints in the app's private preferences file, returning
 * the caller's default when a key is absent.
 */
package com.ralmebex.tap2wakeprime.prefs;

import android.content.Context;

/**
 * Reads settings from the app's preferences file, the one MainActivity writes.
 */
public class PreferenceStore {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Looks the file up by name on every call, so a caller needs only a Context.
        return context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }
}

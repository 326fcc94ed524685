/*
 * Stand-in for the maker's in-house library (com.fz.utils): string values in a named SharedPreferences file.
 */
package com.fz.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SharedPreferencesHelper getInstance(Context context, String name) {
        return new SharedPreferencesHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /** Writes and commits. */
    public void putValue(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}

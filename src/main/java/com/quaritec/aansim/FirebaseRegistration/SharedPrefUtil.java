/*
 * Wraps the app's private preferences file, opened once in the constructor, so callers read stored
 * strings by key.
 */
package com.quaritec.aansim.FirebaseRegistration;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaritec.aansim.Application.AANSIM;

/**
 * Reads values from the app's preferences file (AANSIM.SPREF_NAME).
 */
public class SharedPrefUtil {
    private final SharedPreferences preferences;

    public SharedPrefUtil(Context context) {
        preferences = context.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent; a non-string value under the key makes
     * SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}

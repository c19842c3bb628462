package com.quaritec.aansim.FirebaseRegistration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quaritec.aansim.Application.AANSIM;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * String lists kept in the app's preferences file (AANSIM.SPREF_NAME), one JSON array per key.
 * Because that file is cleared on sign-out, the lists are cleared with it.
 */
public class TinyDB {
    private static final String TAG = "TinyDB";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new, modifiable list; empty when nothing is stored under the key.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.w(TAG, "getListString: unreadable list under " + key, e);
        }
        return list;
    }

    /**
     * Stores the list under the key, replacing what was there. Null entries are not stored: a
     * null in the login suggestions list would crash the drop-down that shows it.
     */
    public void putListString(String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        for (String value : list) {
            if (value != null) {
                array.put(value);
            }
        }
        preferences.edit().putString(key, array.toString()).apply();
    }
}

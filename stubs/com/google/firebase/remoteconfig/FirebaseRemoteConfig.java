// Stand-in for Firebase's FirebaseRemoteConfig (Google's sign-in and cloud services, not served by
// any registry here); state held in the process: the defaults live in this singleton. There is no
// remote service, so every fetch fails and the active values are always the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** The strings the real service reads as true. */
    private static final Pattern TRUE =
            Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);

    /** Active values: the defaults, as strings. */
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces the defaults; each value is kept as its String.valueOf. */
    public synchronized void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Always fails: no Remote Config service is reachable here. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new FirebaseException(
                "Remote Config fetch failed: no remote service is reachable"));
    }

    /** Nothing was ever fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }

    /** True when the active value is 1, true, t, yes, y or on (any case); false when unset. */
    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && TRUE.matcher(value).matches();
    }

    /** The active value, or "" when unset. */
    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}

// Stand-in for com.google.firebase:firebase-config (no registry serves it, and its Firebase backend
// cannot be reached here). It answers the defaults the app sets on it; a fetch finds no remote
// template, so the app keeps those defaults. Written from the app's calls: getInstance(),
// setConfigSettingsAsync(settings), setDefaultsAsync(defaults), fetch(seconds), activate(),
// getString/getBoolean/getLong(key).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults; each value is answered as its string form, as a remote value would be. */
    public Task<Void> setDefaultsAsync(Map<String, ?> defaults) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        this.defaults = values;
        return Tasks.forResult(null);
    }

    /** Succeeds with no new values: there is no Remote Config backend to fetch a template from. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Answers whether newly fetched values became active: never, as no fetch brings any. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** The value for the key, or "" when no default names it. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    /** True for "true" (any case) and "1"; false otherwise, also when no default names the key. */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    /** The value as a whole number, or 0 when it is none or no default names the key. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

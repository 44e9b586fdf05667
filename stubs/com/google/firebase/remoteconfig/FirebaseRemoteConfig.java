// Stand-in for com.google.firebase:firebase-config (no registry serves it, and its Firebase backend
// cannot be reached here). It answers the defaults the app sets on it, and the values of the
// project's remote template once a fetch brought them and activate() made them active. The
// template stands in for the Firebase console: empty, unless a value is published on it
// (publish(key, value)), so that a fetch finds no remote values and the app keeps its defaults.
// Written from the app's calls: getInstance(), setConfigSettingsAsync(settings),
// setDefaultsAsync(defaults), fetch(seconds), activate(), getString/getBoolean/getLong(key).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> defaults = new HashMap<>();
    private static final Map<String, String> template = new HashMap<>();
    private volatile Map<String, String> fetched = new HashMap<>();
    private volatile Map<String, String> active = new HashMap<>();

    /** Publishes a value on the project's remote template (the console's part); apps get it on their next fetch. */
    public static synchronized void publish(String key, String value) {
        template.put(key, value);
    }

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

    /** Brings the template's values, to be made active by activate(). */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            fetched = new HashMap<>(template);
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; answers whether that changed them. */
    public Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    /** The active remote value for the key, else its default, or "" when neither names it. */
    public String getString(String key) {
        String value = active.get(key);
        if (value == null) value = defaults.get(key);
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

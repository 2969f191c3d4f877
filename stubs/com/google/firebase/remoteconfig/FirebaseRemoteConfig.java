/* Stand-in for Firebase Remote Config (not served): fetches its key/value pairs as one JSON object from <server>/config, where the server's address is the system property "remoteconfig.url". */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public static final String SERVER_PROPERTY = "remoteconfig.url";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Stored but never read, so no minimum fetch interval applies, unlike Firebase, which
        // throttles fetches by it.
        this.settings = settings;
    }

    /** Fetches and activates the values in the background. */
    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> result = new Task<>();
        new Thread(() -> {
            boolean ok = false;
            try (InputStream in = new URL(System.getProperty(SERVER_PROPERTY) + "/config").openStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.complete(ok);
        }).start();
        return result;
    }

    public String getString(String key) {
        return values.getOrDefault(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true" in any letter case gives true here, while Firebase also accepts 1, t, yes, y
        // and on.
        return Boolean.parseBoolean(getString(key));
    }
}

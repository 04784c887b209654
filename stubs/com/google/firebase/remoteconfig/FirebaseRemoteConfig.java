// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): the values come
// from a local JSON file named by the system property `epaper.remoteconfig` (default
// stubs/data/remote-config.json, relative to the working directory). The file is one JSON object; a string value
// is taken as is, any other value (object, array, number, boolean) as its JSON text, as the Firebase console
// stores JSON parameters. fetch() reads the file, activate() makes the fetched values live; both complete on a
// later turn of the main looper.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    /** Values of the last successful fetch, not yet activated. */
    private volatile Map<String, String> fetchedValues;
    /** Values the app reads; replaced as a whole on activate(). */
    private volatile Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the value file. The file is local, so the minimum fetch interval does not throttle it: every fetch
     * reads the file again. A missing or malformed file fails the task, as a failed network fetch does.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.call(() -> {
            fetchedValues = readValues();
            return null;
        });
    }

    /**
     * Makes the last fetched values live; like the service, it completes later, not within the call. The task
     * reports whether there were fetched values.
     */
    public Task<Boolean> activate() {
        return Tasks.call(() -> {
            Map<String, String> fetched = fetchedValues;
            if (fetched != null) {
                activeValues = fetched;
                fetchedValues = null;
            }
            return fetched != null;
        });
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : activeValues.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> readValues() throws IOException {
        String file = System.getProperty("epaper.remoteconfig", "stubs/data/remote-config.json");
        Map<String, String> values = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
                values.put(entry.getKey(), isString ? value.getAsString() : value.toString());
            }
        }
        return values;
    }
}

// Stand-in for Google Analytics for Firebase (com.google.firebase:firebase-analytics, not served here): sends
// nothing; every event and user property the app reports is written to the log under the tag
// "FirebaseAnalytics" ("event <name> {key=value, ...}", "userProperty <name>=<value>"), where logcat and
// Robolectric's ShadowLog show it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    private static final String LOG_TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.i(LOG_TAG, "event " + name + " " + values);
    }

    public void setUserProperty(String name, String value) {
        Log.i(LOG_TAG, "userProperty " + name + "=" + value);
    }
}

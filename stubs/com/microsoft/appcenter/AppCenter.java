// Stand-in for Microsoft App Center (com.microsoft.appcenter, a crash and analytics service, not served here):
// start() checks the app secret and records which services were started (logged under the tag "AppCenter");
// nothing is sent anywhere.
package com.microsoft.appcenter;

import android.app.Application;
import android.util.Log;


public final class AppCenter {

    private static final String LOG_TAG = "AppCenter";

    private AppCenter() {
    }

    /** As the service does, an empty app secret starts nothing. */
    public static void start(Application application, String appSecret, Class<?>... services) {
        if (appSecret.trim().isEmpty()) {
            Log.e(LOG_TAG, "App secret is missing: App Center is not started");
            return;
        }
        for (Class<?> service : services) {
            Log.i(LOG_TAG, "started " + service.getSimpleName());
        }
    }
}

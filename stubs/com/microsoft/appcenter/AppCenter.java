// Stand-in for Microsoft App Center (com.microsoft.appcenter, a crash and analytics service, not served here):
// start() checks the app secret and records which services were started (logged under the tag "AppCenter");
// nothing is sent anywhere.
package com.microsoft.appcenter;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppCenter {

    private static final String LOG_TAG = "AppCenter";

    private static final List<Class<?>> startedServices = new ArrayList<>();

    private AppCenter() {
    }

    /** As the service does, an empty app secret starts nothing; a service already started is not added twice. */
    public static synchronized void start(Application application, String appSecret, Class<?>... services) {
        if (application == null || appSecret == null || appSecret.trim().isEmpty()) {
            Log.e(LOG_TAG, "App secret is missing: App Center is not started");
            return;
        }
        for (Class<?> service : services) {
            if (service != null && !startedServices.contains(service)) {
                startedServices.add(service);
                Log.i(LOG_TAG, "started " + service.getSimpleName());
            }
        }
    }
}

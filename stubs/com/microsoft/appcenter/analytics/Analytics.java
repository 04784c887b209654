// Stand-in for App Center's analytics service (see com.microsoft.appcenter.AppCenter here): only named as a
// service class in AppCenter.start().
package com.microsoft.appcenter.analytics;

public final class Analytics {

    private Analytics() {
    }
}

// Stand-in for App Center's crash reporting service (see com.microsoft.appcenter.AppCenter here): only named as
// a service class in AppCenter.start().
package com.microsoft.appcenter.crashes;

public final class Crashes {

    private Crashes() {
    }
}

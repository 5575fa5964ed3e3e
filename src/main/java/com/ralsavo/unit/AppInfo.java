/*
 * Immutable holder for the Application that TaskScheduler uses to register its activity lifecycle
 * callbacks.
 */
package com.ralsavo.unit;

import android.app.Application;

public final class AppInfo {
    public final Application application;

    public AppInfo(Application application) {
        this.application = application;
    }

    public final String toString() {
        return (new StringBuilder("AppInfo{application=")).append(application).append("}").toString();
    }
}

package com.ralsavo;

/**
 * Build facts the code reads (the Android build writes this class; here it is a plain class for a debug build).
 * JENKINS_BUILD_TYPE 2 is a developer build: the DevPrefs overrides (env 3 and its debug URLs) are readable.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final int JENKINS_BUILD_TYPE = 2;
    public static final String BUILD_ID = "0";
    public static final int LOG_LEVEL = 3;
    public static final int ENV = 0;

    private BuildConfig() {
    }
}

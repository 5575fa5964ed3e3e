/*
 * Stand-in for the Play Install Referrer client library (see InstallReferrerClient): the referrer the store kept.
 * The stand-in client never connects, so nothing builds one here; it holds the values its readers ask for.
 */
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private final String installReferrer;
    private final String installVersion;
    private final long referrerClickTimestampSeconds;
    private final long installBeginTimestampSeconds;
    private final long referrerClickTimestampServerSeconds;
    private final long installBeginTimestampServerSeconds;
    private final boolean googlePlayInstantParam;

    /**
     * Built here from the seven values directly, whereas the library's ReferrerDetails is built
     * from the Bundle the referrer service returns and reads each value from it.
     */
    public ReferrerDetails(String installReferrer, String installVersion, long referrerClickTimestampSeconds,
                           long installBeginTimestampSeconds, long referrerClickTimestampServerSeconds,
                           long installBeginTimestampServerSeconds, boolean googlePlayInstantParam) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
        this.referrerClickTimestampServerSeconds = referrerClickTimestampServerSeconds;
        this.installBeginTimestampServerSeconds = installBeginTimestampServerSeconds;
        this.googlePlayInstantParam = googlePlayInstantParam;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickTimestampServerSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginTimestampServerSeconds;
    }

    public boolean getGooglePlayInstantParam() {
        return googlePlayInstantParam;
    }
}

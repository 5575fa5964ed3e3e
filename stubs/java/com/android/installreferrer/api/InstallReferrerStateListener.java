/*
 * Stand-in for the Play Install Referrer client library (see InstallReferrerClient): the connection callback.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}

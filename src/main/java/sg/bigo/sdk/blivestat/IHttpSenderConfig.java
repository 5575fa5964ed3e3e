/*
 * Settings for the HTTP sender: external DNS, report URL per type with an optional app version,
 * backup host, request limit, user agent and whether sending may run in the background.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.sdk.blivestat.config.IDnsConfig;

public interface IHttpSenderConfig extends ISenderConfig {
    void setExternDns(IDnsConfig config);

    void setReportUrl(int type, String url);

    void setReportUrl(final int type, final String url, final String appVersion);

    void setBackupHost(String backupHost);

    void setMaxRequests(int num);

    void checkAndDelaySend();

    void setUserAgent(String userAgent);

    void setCanSendInBackground(boolean canSend);
}

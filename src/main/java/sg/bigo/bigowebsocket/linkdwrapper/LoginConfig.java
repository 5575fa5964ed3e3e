/*
 * Settings that Linkd64Wrapper reads through LinkdWrapper2.getConfig() to fill its login and
 * cookie-check requests.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

public interface LoginConfig {
    String getAppKey();

    int getProtocolVersion();

    String getUid();

    String getDeviceId();

    String getLanguage();

    String getClientVersion();
}

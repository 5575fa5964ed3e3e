/*
 * Snapshot of a successful login: the LoginInfo in use, the client IP and server timestamp from
 * the reply, and the local wall-clock and elapsed times of the login.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

public final class LoginSession {
    public LoginSession(LoginInfo loginInfo, int clientIp, int serviceTimestamp, int loginTimeSec, long elapsedRealtime) {
        this.loginInfo = loginInfo;
        this.clientIp = clientIp;
        this.serviceTimestamp = serviceTimestamp;
        this.loginTimeSec = loginTimeSec;
        this.elapsedRealtime = elapsedRealtime;
    }

    public final LoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    /**
     * Changes the LoginInfo object shared with BaseLinkdWrapper, so the wrapper's stored info also
     * loses its cookie.
     */
    public final void clearToken() {
        this.loginInfo.cookie = null;
    }

    private LoginInfo loginInfo;
    private int clientIp;
    private int serviceTimestamp;
    private int loginTimeSec;
    private long elapsedRealtime;
}

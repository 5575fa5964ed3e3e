package sg.bigo.bigowebsocket.linkdwrapper;

/**
 * What the login request carries. cookie and uid must be set (LoginState refuses an empty cookie
 * or uid 0); isOversea keeps kick codes 29 and 22 from turning into the fatal 28.
 */
public final class LoginInfo {
    public String cookie;
    public long uid;
    public int appId;
    public int clientTime;
    public long sessionId;
    public byte flag;
    public String token;
    public boolean isOversea;
}

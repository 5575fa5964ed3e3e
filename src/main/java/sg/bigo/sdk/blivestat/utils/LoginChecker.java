package sg.bigo.sdk.blivestat.utils;

import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;

/**
 * The login the reports are made under: the uid is the common info provider's; the login
 * state, user id and uid64 last handed over with the save methods are kept until
 * resetAuthState.
 */
public final class LoginChecker {
    private static volatile int loginState;
    private static volatile long uid64;
    private static volatile String userId;

    private LoginChecker() {
    }

    public static int getUid() {
        return CommonInfoUtil.getUid(StatisGlobalConfig.getConfig());
    }

    public static boolean isYyLogin() {
        return getUid() != 0;
    }

    public static int getLoginState() {
        return loginState;
    }

    public static void saveLoginState(int state) {
        loginState = state;
    }

    public static long getUid64() {
        return uid64;
    }

    public static void saveUid64(long value) {
        uid64 = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void saveUserId(String value) {
        userId = value;
    }

    public static void resetAuthState() {
        loginState = 0;
        uid64 = 0;
        userId = null;
    }
}

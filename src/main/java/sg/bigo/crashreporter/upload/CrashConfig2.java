/*
 * Process-wide crash upload settings: a lazily created singleton holding a report callback, a
 * timestamp, a maximum stack depth and a map of named extras. The static getters read the known
 * extras and fall back to an empty string or 0 when a key is absent, so callers putExtra those
 * keys before reading them.
 */
package sg.bigo.crashreporter.upload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 异常上报时的配置
 */
public final class CrashConfig2 {

    /**
     * Names of the extras read by the static getters; the two lists differ only in their last key.
     */
    public static final String[] sdkKeys = new String[] {"USER_AGENT", "APP_ID", "UPLOAD_URL_PREFIX", "SDK_VERSION"};
    public static final String[] buglyKeys = new String[] {"USER_AGENT", "APP_ID", "UPLOAD_URL_PREFIX", "BUGLY_APP_ID"};

    /**
     * 异常上报回调
     */
    public interface ReportCallback {
        void onLog(String tag, String content);

        void onCrash(Thread thread, Throwable throwable);

        Map<String, String> createInfo(int maxStackDepth, Throwable throwable);

        void onReport(Map<String, String> reportContent);
    }

    public static CrashConfig2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Also true when a key was stored with a null value, since getExtra answers null either way.
     */
    public static boolean isMissing(String key) {
        return CrashConfig2.getInstance().getExtra(key) == null;
    }

    public static String getUserAgent() {
        return isMissing("USER_AGENT") ? "" : (String) CrashConfig2.getInstance().getExtra("USER_AGENT");
    }

    public static String getSdkVersion() {
        return isMissing("SDK_VERSION") ? "" : (String) CrashConfig2.getInstance().getExtra("SDK_VERSION");
    }

    /**
     * APP_ID has to be stored as an Integer for the cast and unboxing to succeed.
     */
    public static int getAppId() {
        return isMissing("APP_ID") ? 0 : (Integer) CrashConfig2.getInstance().getExtra("APP_ID");
    }

    public static String getUploadUrlPrefix() {
        return isMissing("UPLOAD_URL_PREFIX") ? "" : (String) CrashConfig2.getInstance().getExtra("UPLOAD_URL_PREFIX");
    }

    /**
     * 上报内容中的堆栈最大深度（默认32层）
     */
    private int maxStackDepth = 32;

    /**
     * 异常上报回调
     */
    private ReportCallback callback;

    /**
     * 异常时间戳
     */
    private long timestamp;

    private Map<String, Object> extras = new LinkedHashMap<>();

    private CrashConfig2() {
    }

    /**
     * First write wins: after putExtra("APP_ID", 18), a later putExtra("APP_ID", 20) is ignored
     * and getAppId() still returns 18.
     */
    public final void putExtra(String key, Object value) {
        if (extras.containsKey(key)) {
            return;
        }
        extras.put(key, value);
    }

    private Object getExtra(String key) {
        return extras.containsKey(key) ? extras.get(key) : null;
    }

    public final void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    public final ReportCallback getCallback() {
        return callback;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMaxStackDepth() {
        return maxStackDepth;
    }

    /**
     * Holder for the singleton instance.
     */
    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static CrashConfig2 instance = new CrashConfig2();

        private InstanceHolder() {

        }
    }
}

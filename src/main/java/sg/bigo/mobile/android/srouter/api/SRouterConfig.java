/*
 * Holds four debug and control switches. The constructor is private, so instances come only from
 * Builder, whose build copies its four fields. Builder offers no setters, so every config it
 * builds has all four switches false, as the one SRouter creates does.
 */
package sg.bigo.mobile.android.srouter.api;

/**
 * 配置项
 *
 */
public final class SRouterConfig {
    /**
     * 是否调试开关
     */
    boolean isDebug;
    /**
     * 是否启用路由日志
     */
    boolean enableLog;
    /**
     * 是否启用自动管控Activity的开关
     */
    boolean enableAutoBindActivity;
    /**
     * 是否启用自动管控Fragment的开关
     */
    boolean enableAutoBindFragment;

    private SRouterConfig(boolean isDebug, boolean enableLog, boolean enableAutoBindActivity, boolean enableAutoBindFragment) {
        this.isDebug = isDebug;
        this.enableLog = enableLog;
        this.enableAutoBindActivity = enableAutoBindActivity;
        this.enableAutoBindFragment = enableAutoBindFragment;
    }

    @Override
    public String toString() {
        return "SRouterConfig{" +
                "isDebug=" + isDebug +
                ", enableLog=" + enableLog +
                ", enableAutoBindActivity=" + enableAutoBindActivity +
                ", enableAutoBindFragment=" + enableAutoBindFragment +
                '}';
    }

    public static final class Builder {
        private boolean isDebug = false;

        private boolean enableLog = false;

        private boolean enableAutoBindActivity = false;

        private boolean enableAutoBindFragment = false;

        /**
         * Makes a new config from the builder's current values on each call.
         */
        public final SRouterConfig build() {
            return new SRouterConfig(isDebug, enableLog, enableAutoBindActivity, enableAutoBindFragment);
        }
    }
}

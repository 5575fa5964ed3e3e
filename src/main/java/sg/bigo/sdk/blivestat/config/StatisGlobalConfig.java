/*
 * Holds process-wide statistics settings in static fields: whether this is the main process, an
 * app id derived from the process name, an optional custom config with a built-in fallback, and a
 * debug override. Until init runs, isEnabled returns false and getAppId returns empty. getConfig
 * prefers the custom config whenever one is set, so setCustomConfig(null) brings back the default.
 */
package sg.bigo.sdk.blivestat.config;

import android.util.SparseArray;

import java.util.Set;

import sg.bigo.sdk.blivestat.log.IStatLog;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;

/**
 * 统计全局配置
 */
public final class StatisGlobalConfig {
    /**
     * 是否是app主进程
     */
    private static boolean sEnabled;

    /**
     * 业务自定义配置
     */
    private static IStatisConfig sCustomConfig = null;

    /**
     * 默认业务配置实现
     */
    private static IStatisConfig sDefaultConfig = new DefaultStatisConfig();

    /**
     * 标记业务app id
     */
    private static String sAppId = "";
    /**
     * 是否强制开启debug
     */
    private static boolean debugOverride = false;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static IStatisConfig getConfig() {
        return sCustomConfig != null ? sCustomConfig : sDefaultConfig;
    }

    public static void setLimit(int limit) {
        // Zero or negative limits are ignored, leaving whatever version code DeviceInfoUtils
        // already holds.
        if (limit > 0) {
            DeviceInfoUtils.setVersionCode(limit);
        }
    }

    public static void init(String processName) {
        // Both flags come from the same process name, and calling init again overwrites both.
        sEnabled = DeviceInfoUtils.isMainProcess(processName);
        sAppId = DeviceInfoUtils.substringAfterLast(processName, ":");
    }

    public static void setCustomConfig(IStatisConfig customConfig) {
        sCustomConfig = customConfig;
    }

    public static void setDebugOverride(boolean debugOverride) {
        StatisGlobalConfig.debugOverride = debugOverride;
    }

    public static boolean isDebug2() {
        // A set override short-circuits, so the provider is not consulted; otherwise the current
        // config's provider decides.
        return debugOverride || getConfig().getCommonInfoProvider().isDebug();
    }

    static final class DefaultStatisConfig extends StatisConfig {
        private DefaultStatisConfig() {
        }

        @Override
        public final ICommonInfoProvider getCommonInfoProvider() {
            // A new provider is created on each call, so two calls never return the same instance.
            return new DefaultCommonInfoProvider(this);
        }

        @Override
        public final IDeferEventConfig getDeferEventConfig() {
            // The default config supplies no defer config, rollout config or log implementation;
            // each getter returns null and callers have to handle that.
            return null;
        }

        @Override
        public final SparseArray<SparseArray<Set<String>>> getRolloutConfig() {
            return null;
        }

        @Override
        public final IStatLog getLogImp() {
            return null;
        }
    }
}

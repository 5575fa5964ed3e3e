package sg.bigo.crashreporter.info;

import java.util.Map;

import sg.bigo.crashreporter.base.StepHashMap;

/**
 * A crash to report: the callers' extra info plus the fields each crash type adds in toReportMap.
 */
public abstract class CrashInfo {
    public Map<String, String> extraInfo;

    /**
     * Drops entries without a value (absent tombstone fields) before extraInfo is copied.
     */
    protected void prepareExtraInfo() {
        extraInfo.values().removeIf(value -> value == null);
    }

    public abstract StepHashMap<String, String> toReportMap();
}

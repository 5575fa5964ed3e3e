package sg.bigo.sdk.blivestat.config;

import android.util.SparseArray;

import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.log.IStatLog;

/**
 * The configuration an app hands to BLiveStatisSDK.initConfig. By default there are no reserve
 * fields and no stats are sent while the app is in the background.
 */
public abstract class StatisConfig implements IStatisConfig {
    public abstract IDeferEventConfig getDeferEventConfig();

    public abstract SparseArray<SparseArray<Set<String>>> getRolloutConfig();

    public abstract IStatLog getLogImp();

    public boolean canSendStatsInBackground() {
        return false;
    }

    @Override
    public Map<String, String> getReserveMap() {
        return null;
    }

    @Override
    public Map<String, String> getDailyReportReserveMap() {
        return null;
    }
}

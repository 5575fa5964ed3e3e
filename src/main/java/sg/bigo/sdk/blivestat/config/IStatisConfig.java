package sg.bigo.sdk.blivestat.config;

import java.util.Map;

/**
 * What the stats SDK reads from the app: the common info, and extra fields of the common header
 * and of the daily report.
 */
public interface IStatisConfig {
    ICommonInfoProvider getCommonInfoProvider();

    Map<String, String> getReserveMap();

    Map<String, String> getDailyReportReserveMap();
}

package sg.bigo.sdk.blivestat.log;

/**
 * The app's log output for the stats SDK, handed over by StatisConfig.getLogImp.
 */
public interface IStatLog {
    void i(String tag, String msg);

    void w(String tag, String msg);

    void v(String tag, String msg);

    void e(String tag, String msg);

    void d(String tag, String msg);
}

/*
 * Fallback provider built by the default statistics config when no custom config is set. Every
 * identity value is empty or zero and isDebug reports true, so StatisGlobalConfig.isDebug2 is true
 * whenever only defaults are in use.
 */
package sg.bigo.sdk.blivestat.config;

final class DefaultCommonInfoProvider extends AbsCommonInfoProvider {
    final StatisGlobalConfig.DefaultStatisConfig config;

    DefaultCommonInfoProvider(StatisGlobalConfig.DefaultStatisConfig config) {
        this.config = config;
    }

    @Override
    public final String getUserId() {
        return "";
    }

    @Override
    public final String getUserType() {
        return "";
    }

    @Override
    public final String getDeviceid() {
        return "";
    }

    @Override
    public final String getLinkType() {
        return "";
    }

    @Override
    public final String getHdid() {
        return "";
    }

    @Override
    public final String getCountryCode() {
        return "";
    }

    @Override
    public final int getUid() {
        return 0;
    }

    @Override
    public final int getVersionCode() {
        return 0;
    }

    @Override
    public final boolean isDebug() {
        // Debug is on by default, so checks made through StatisGlobalConfig.isDebug2 pass until a
        // custom config with its own provider is installed.
        return true;
    }

    @Override
    public final String getMac() {
        return "";
    }

    @Override
    public final String getAdvertisingId() {
        return "";
    }
}

/*
 * Gives most optional fields of ICommonInfoProvider a neutral default so a concrete provider only
 * supplies the rest. Strings default to empty and numbers to zero, except the OS fields, which
 * return "0" and "Android". Identity values (user and device ids, uid, country code, link type,
 * hdid, MAC, advertising id) and isDebug are left abstract.
 */
package sg.bigo.sdk.blivestat.config;

public abstract class AbsCommonInfoProvider implements ICommonInfoProvider {
    @Override
    public String getAppsflyerId() {
        return "";
    }

    @Override
    public int getLongitude() {
        // Zero coordinates are what CommonEvent.fill copies into each event unless a subclass
        // overrides these.
        return 0;
    }

    @Override
    public int getLatitude() {
        return 0;
    }

    @Override
    public String getProvince() {
        return "";
    }

    @Override
    public String getPhoneNo() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getImsi() {
        return "";
    }

    @Override
    public String getSIMCountryCode() {
        return "";
    }

    @Override
    public int getLinkdState() {
        return 0;
    }

    @Override
    public String getYySDKVer() {
        return "";
    }

    @Override
    public int getLoginState() {
        return 0;
    }

    @Override
    public String getAccountCountryCode() {
        return "";
    }

    @Override
    public String getViewerGender() {
        return "";
    }

    @Override
    public String getMarketSource() {
        return "";
    }

    @Override
    public String getAppChannel() {
        return "";
    }

    @Override
    public String getOSType() {
        // Returned as the string "0", not empty, although the interface describes it as a system
        // version number.
        return "0";
    }

    @Override
    public String getOSDesc() {
        return "Android";
    }

    @Override
    public long getUid64() {
        return 0;
    }

    @Override
    public long getAdjustedTs() {
        // Zero makes CommonEvent.fill fall back to System.currentTimeMillis() for the event time.
        return 0;
    }

    @Override
    public int getClientIP() {
        return 0;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }
}

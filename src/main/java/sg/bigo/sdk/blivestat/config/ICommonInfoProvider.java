package sg.bigo.sdk.blivestat.config;

/**
 * 统计sdk依赖的业务信息
 * <p>
 * 以下信息包含在blivestat report信息内
 */
public interface ICommonInfoProvider {

    /**
     * 登录用户的userid
     *
     * @return 非空值
     */
    String getUserId();

    /**
     * 用户类型
     *
     * @return 用户类型
     */
    String getUserType();

    /**
     * IMEI
     *
     * @return 有效的IMEI
     */
    String getImei();

    /**
     * 获取IMSI
     *
     * @return IMSI
     */
    String getImsi();

    /**
     * 获取渠道信息
     *
     * @return 渠道信息
     */
    String getAppChannel();

    /**
     * Android id
     *
     * @return android id
     */
    String getDeviceid();

    /**
     * 用户注册时使用手机所在国家码
     *
     * @return 国家码
     */
    String getAccountCountryCode();

    /**
     * 当前运营商所在国家码
     *
     * @return sim卡国家码
     */
    String getSIMCountryCode();

    /**
     * Yysdk core version
     *
     * @return yysdk core version
     */
    String getYySDKVer();

    /**
     * 当前链接类型
     * 0-arc
     * 1-websocket
     *
     * @return 当前链接类型
     */
    String getLinkType();

    /**
     * cpu type(arm-eabi,armv7,x86)
     * device manufacturer(motolora)
     * device model(moto g3)
     *
     * @return 描述信息
     */
    String getHdid();

    /**
     * 国家码
     *
     * @return 国家码
     */
    String getCountryCode();

    /**
     * uid
     *
     * @return uid
     */
    int getUid();

    /**
     * App 登录状态
     * 1 已登录
     * 0 未登录
     *
     * @return APP 登录状态
     */
    int getLoginState();

    /**
     * linkd保活状态
     * 1 保活
     * 0 未保活
     *
     * @return linkd保活状态
     */
    int getLinkdState();

    /**
     * 版本号，确定数字
     *
     * @return 版本号
     */
    int getVersionCode();

    /**
     * Android系统版本号,确定数字
     *
     * @return Android系统版本号
     */
    String getOSType();

    /**
     * AdvertisingId
     *
     * @return AdvertisingId
     */
    String getAdvertisingId();

    /**
     * IP
     *
     * @return IP
     */
    int getClientIP();

    /**
     * 校准时间
     *
     * @return 校准时间
     */
    long getAdjustedTs();

    /**
     * uid
     *
     * @return uid
     */
    long getUid64();

    /**
     * 系统描述信息
     */
    String getOSDesc();

    /**
     * 市场来源描述信息
     */
    String getMarketSource();

    /**
     * 经度
     */
    int getLongitude();

    /**
     * 纬度
     */
    int getLatitude();

    /**
     * 省
     */
    String getProvince();

    /**
     * 手机号
     */
    String getPhoneNo();

    /**
     * 观众性别，取值 男,女,不限
     */
    String getViewerGender();

    /**
     * appsflyer id
     */
    String getAppsflyerId();

    /**
     * @return 是否处于debug模式
     */
    boolean isDebug();

    /**
     * 当前mac地址
     * @return mac地址
     */
    String getMac();
}

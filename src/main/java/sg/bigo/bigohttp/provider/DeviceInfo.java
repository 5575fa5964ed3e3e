package sg.bigo.bigohttp.provider;

/**
 * Device and client values that BigoRequestInterceptor appends to every URL as query parameters.
 */
public interface DeviceInfo {
    int getLongitude();

    int getLatitude();

    String getCountry();

    String getProvince();

    String getCity();

    String getLanguage();

    String getDeviceId();

    String getVersionCode();

    String getVersionName();

    String getChannel();

    String getNetType();

    String getIsp();
}

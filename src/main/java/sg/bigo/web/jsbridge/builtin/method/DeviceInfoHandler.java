/*
 * Answers a bridge call with one JSON object describing the device, OS, host app and current
 * locale, ignoring the incoming params. Locale and package details are gathered inside one try
 * block, and any value not reached before an exception keeps its empty or zero default. The
 * network status and Build fields are read outside that block and are added regardless.
 */
package sg.bigo.web.jsbridge.builtin.method;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import sg.bigo.web.jsbridge.core.BridgeCallback;
import sg.bigo.web.jsbridge.core.JsMethod;
import sg.bigo.web.jsbridge.util.JsonUtils;

final class DeviceInfoHandler implements JsMethod {

    @Override
    public final void invoke(JSONObject params, BridgeCallback callback) {
        JSONObject resJson = new JSONObject();
        String appName = "";
        String appVersion = "";
        long appInstallDuration = 0;

        String packageName = AppInfo.getPackageName2();

        String localeCountryCode = "";
        String localeLanguageCode = "";
        Locale locale = null;

        try {
            Configuration configuration =
                AppContext.getContext().getResources().getConfiguration();

            // From API 24 the configuration holds a locale list, and index 0 is the user's
            // first-priority locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = configuration.getLocales().get(0);
            } else {
                locale = configuration.locale;
            }
            // Country and language are set before any package lookup, so a failure in
            // getApplicationInfo or getPackageInfo still leaves them filled in.
            localeCountryCode = locale.getCountry();
            localeLanguageCode = locale.getLanguage();
            PackageManager manager = AppInfo.getPackageManager2();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
            appName = manager.getApplicationLabel(applicationInfo).toString();
            PackageInfo packageInfo =
                manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            appVersion = packageInfo.versionName;
            long firstInstallTime = packageInfo.firstInstallTime;
            // Seconds since first install, truncated by integer division: an install 90,500 ms ago
            // gives 90.
            appInstallDuration = (System.currentTimeMillis() - firstInstallTime) / 1000;
        } catch (Exception e) {
            // do nothing
            // 如果异常，有些数据没值，使用他们默认值就可（空或者0）
        }
        JsonUtils.put(resJson, "networkStatus", NetworkUtils.isConnected());
        JsonUtils.put(resJson, "osName", "Android");
        JsonUtils.put(resJson, "osVersion", Build.VERSION.RELEASE);
        JsonUtils.put(resJson, "deviceName", Build.DEVICE);
        JsonUtils.put(resJson, "deviceModel", Build.MODEL);
        JsonUtils.put(resJson, "appName", appName);
        JsonUtils.put(resJson, "appIdentifier", packageName);
        JsonUtils.put(resJson, "appVersion", appVersion);
        JsonUtils.put(resJson, "appInstallDuration", appInstallDuration);
        JsonUtils.put(resJson, "localeCountryCode", localeCountryCode);
        JsonUtils.put(resJson, "localeLanguageCode", localeLanguageCode);

        callback.onSuccess(resJson);
    }

    @Override
    public final String getName() {
        return "DeviceInfo";
    }
}

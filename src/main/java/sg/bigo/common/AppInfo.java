/*
 * Reads the app's version name, version code and manifest channel from the package manager and
 * caches each in a volatile static field, with an empty string or zero meaning not loaded yet. A
 * failed lookup leaves that marker in place, so the next call tries again. The other methods query
 * the package manager on every call.
 */
package sg.bigo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppInfo {

    private static volatile String versionName = "";
    private static volatile int versionCode    = 0;
    private static volatile String channel     = "";

    public static String getVersionName() {

        // A null versionName from the package also counts as empty, so the cache stays unset and
        // the lookup repeats on the next call.
        if (TextUtils.isEmpty(versionName)) {
            try {
                final PackageManager manager = AppContext.getContext().getPackageManager();
                final String packageName     = AppContext.getContext().getPackageName();

                versionName =
                    manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return versionName;
    }

    public static int getVersionCode() {

        // Zero is also the not-loaded marker, so a package whose version code really is zero is
        // looked up again on every call.
        if (versionCode == 0) {
            try {
                final PackageManager manager = AppContext.getContext().getPackageManager();
                final String packageName     = AppContext.getContext().getPackageName();

                versionCode =
                    manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
            } catch (Exception e) {
            }
        }

        return versionCode;
    }

    public static PackageManager getPackageManager2(){
        return AppContext.getContext().getPackageManager();
    }

    public static String getPackageName2(){
        return AppContext.getContext().getPackageName();
    }

    public static boolean isFirstInstall(Context mContext) {
        if (mContext == null) return false;
        try {
            String pkName = mContext.getPackageName();
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkName, 0);
            // Equal install and update timestamps mean the package has not been updated since it
            // was installed; a null context or any lookup error gives false.
            if(pi.firstInstallTime == pi.lastUpdateTime) {
                return true;
            }else {
                return false;
            }
        } catch(Exception e) {
            return false;
        }
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = AppContext.getContext().getPackageManager()
                        .getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
                // Missing metadata throws inside the try and leaves channel empty; an absent key
                // stores null, which isEmpty also treats as not loaded.
                channel = (String) appInfo.metaData.get("APP_CHANNEL");
            } catch (Exception e) {
            }
        }

        return channel;
    }
}

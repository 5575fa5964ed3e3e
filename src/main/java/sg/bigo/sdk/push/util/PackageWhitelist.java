package sg.bigo.sdk.push.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * Whitelist for most used packages.
 */

public final class PackageWhitelist {

    private static HashSet<String> allowed = new HashSet<String>();

    /**
     * Init white list.
     */
    public static void initWhitelist(Context context) {
        allowed.add("AP");
        allowed.add("MESSENGER");
        allowed.add("null");
        allowed.add("NULL");
        allowed.add(context.getPackageName());
    }

    /**
     * Whether in package white list or not.
     *
     * @param pkgName package name
     */
    public static boolean isWhitelisted(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        return allowed.contains(pkgName);
    }
}

package sg.bigo.common;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor ROM the device runs, from the build fields and the system's build.prop.
 */
public final class RomUtils {

    private RomUtils() {
    }

    private static String miuiVersionName() {
        return BuildProperties.getInstance().getProperty("ro.miui.ui.version.name");
    }

    private static boolean isManufacturer(final String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Flyme other than Flyme 4, which {@link #isFlyme4} tells.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme") && !isFlyme4();
    }

    public static boolean isFlyme4() {
        return Build.DISPLAY != null && Build.DISPLAY.startsWith("Flyme OS 4");
    }

    public static boolean isMeizu() {
        return isManufacturer("Meizu");
    }

    public static boolean isMiuiV6() {
        return "V6".equals(miuiVersionName());
    }

    public static boolean isMiuiV9() {
        return "V9".equals(miuiVersionName());
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(miuiVersionName());
    }

    public static boolean isOppo() {
        return isManufacturer("OPPO");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }
}

package sg.bigo.common;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor ROM the device runs, from the build fields and the MIUI version property.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isFlyme() {
        return display().contains("flyme");
    }

    public static boolean isFlyme4() {
        return display().contains("flyme os 4");
    }

    public static boolean isMeizu() {
        return manufacturerIs("meizu");
    }

    public static boolean isMiui() {
        return !miuiVersion().isEmpty();
    }

    public static boolean isMiuiV6() {
        return "V6".equals(miuiVersion());
    }

    public static boolean isMiuiV9() {
        return "V9".equals(miuiVersion());
    }

    public static boolean isOppo() {
        return manufacturerIs("oppo");
    }

    public static boolean isVivo() {
        return manufacturerIs("vivo");
    }

    public static boolean isSamsung() {
        return manufacturerIs("samsung");
    }

    private static String display() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase(Locale.ENGLISH);
    }

    private static boolean manufacturerIs(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** ro.miui.ui.version.name ("V6", "V9" ...), empty on other ROMs. */
    private static String miuiVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.miui.ui.version.name", "");
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Detects MIUI and EMUI once at class load by looking up ROM system properties, and offers small
 * lookups for SIM operator, version code and locale tag. Property lookups try three sources in
 * order: the cached build.prop in the system root directory, the hidden SystemProperties.get
 * through reflection, and finally the getprop command. An empty string is returned when all three
 * come up empty. The build.prop Properties and the reflected method are each loaded lazily, once,
 * under the shared lock.
 */
package sg.bigo.sdk.push.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

/**
 * Handle with special phone rom properties.
 */

public final class RomProperty {

    private static final Object lock = new Object();

    // whether the rom is MIUI
    private static boolean miui = false;

    private static boolean emui = false;

    private static Method systemPropertiesGetter = null;

    /**
     * build attributes
     */
    private static Properties buildProperties = null;

    static {
        String miuiProp = getSysProp("ro.miui.ui.version.name");
        // A value made only of whitespace counts as absent.
        miui = (miuiProp != null && !miuiProp.trim().isEmpty());

        // EMUI is checked only when MIUI is absent, so at most one flag is true.
        if (!miui) {
            String emuiProp = getSysProp("ro.build.version.emui");
            emui = (emuiProp != null && !emuiProp.trim().isEmpty());
        }
    }

    /**
     * Calling this static method forces class initialization, which runs the detection block
     * above; the method itself does nothing.
     */
    public static void init() {
    }

    public static boolean isMiui() {
        return miui;
    }

    public static boolean isEmui() {
        return emui;
    }

    public static String getSimOperator(Context ctx) {
        // Returns the empty string if the service is missing or the call throws.
        String so = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                so = tm.getSimOperator();
            }
        } catch (Exception e) {
            Log.w("bigo-push", "get sim operator failed", e);
        }

        return so;
    }

    /**
     * Get app version code.
     */
    public static int getVersionCode(Context ctx) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode =
                ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.w("bigo-push", "get package version code failed", e);
        }

        return versionCode;
    }

    public static String getLocale(Context context) {
        Locale deviceLocale = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                deviceLocale = resources.getConfiguration().locale;
            }
        }

        // Without a context or resources the tag falls back to the US locale, giving en_US.
        if (null == deviceLocale) {
            deviceLocale = Locale.US;
        }

        String languageTag = deviceLocale.toString();
        // zh with country CN maps to zh-Hans, and any other Chinese locale, including plain zh,
        // maps to zh-Hant. Java reports Indonesian with the legacy code in, which maps to id_ID
        // whatever the country. Every other locale keeps its Locale.toString form, such as en_US.
        if (deviceLocale.getLanguage().equalsIgnoreCase("zh")) {
            if (deviceLocale.getCountry().equalsIgnoreCase("cn")) {
                languageTag = "zh-Hans";
            } else {
                languageTag = "zh-Hant";
            }
        } else if (deviceLocale.getLanguage().equalsIgnoreCase("in")) {
            languageTag = "id_ID";
        }
        return languageTag;
    }

    private static String getSysProp(String name) {
        // Each source is tried only when the one before returned null or empty.
        String result = getBuildProp(name);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        result = getReflectedPropSafe(name);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        result = execGetprop(name);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return "";
    }

    private static String getBuildProp(String propName) {
        // Double-checked lazy load; even a failed read caches an empty Properties, so the file is
        // not read again.
        if (buildProperties == null) {
            synchronized (lock) {
                if (buildProperties == null) {
                    buildProperties = loadBuildProp();
                }
            }
        }

        return buildProperties.getProperty(propName, "");
    }

    private static Properties loadBuildProp() {
        Properties properties = new Properties();

        FileInputStream is = null;
        try {
            // Any failure, including a missing or unreadable file, is swallowed and leaves the
            // Properties empty.
            File buildFile = new File(Environment.getRootDirectory(), "build.prop");
            is = new FileInputStream(buildFile);
            properties.load(is);
        } catch (Throwable ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return properties;
    }

    private static String execGetprop(String propName) {
        String result = null;
        BufferedReader is = null;
        try {
            // Only the first output line is read; an unset property yields an empty line, which
            // getSysProp treats as missing.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            is = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            result = is.readLine();
        } catch (IOException ex) {
            Log.w("bigo-push", "Unable to read sysprop " + propName, ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("bigo-push", "Exception while closing InputStream", e);
                }
            }
        }
        return result;
    }

    private static class NoSuchPropertyException extends Exception {

        private NoSuchPropertyException(Exception ex) {
            super(ex);
        }
    }

    /**
     * android.os.SystemProperties.get(key), which is hidden.
     */
    private static String getReflectedProp(String propName)
        throws NoSuchPropertyException {

        try {
            if (null == systemPropertiesGetter) {
                synchronized (lock) {
                    if (null == systemPropertiesGetter) {
                        Class systemProperties =
                            Class.forName("android.os.SystemProperties");
                        Method get = systemProperties.getMethod("get", new Class[]{
                            String.class
                        });
                        get.setAccessible(true);
                        systemPropertiesGetter = get;
                    }
                }
            }
            // Every exception from the lookup or the invoke is wrapped in NoSuchPropertyException
            // by the catch blocks below.
            return (String) (systemPropertiesGetter == null ? ""
                : systemPropertiesGetter.invoke(null, propName));
        } catch (ClassNotFoundException ex) {
            throw new NoSuchPropertyException(ex);
        } catch (NoSuchMethodException ex) {
            throw new NoSuchPropertyException(ex);
        } catch (InvocationTargetException ex) {
            throw new NoSuchPropertyException(ex);
        } catch (IllegalAccessException ex) {
            throw new NoSuchPropertyException(ex);
        } catch (Exception ex) {
            throw new NoSuchPropertyException(ex);
        }
    }

    /**
     * Turns any reflection failure into null, so getSysProp moves on to the getprop command.
     */
    private static String getReflectedPropSafe(String propName) {
        try {
            return getReflectedProp(propName);
        } catch (NoSuchPropertyException ignored) {
        }
        return null;
    }
}

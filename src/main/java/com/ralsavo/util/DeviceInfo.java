/*
 * Collects device identifiers and memory size into static fields. Telephony and Wi-Fi values come
 * from one pass of loadTelephonyInfo, which each public getter triggers while swallowing its
 * exceptions. The MCC and MNC getters then cut fixed slices from the stored operator strings.
 * Total memory comes from ActivityManager on API 16 and later, or from /proc/meminfo before that,
 * and is cached behind the sentinel -1000. toString dumps the shared static state.
 */
package com.ralsavo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Accepts names made of "cpu" followed by digits, such as cpu0 or cpu12.
     */
    private static final FileFilter cpuDirFilter = pathname -> Pattern.matches("cpu[0-9]+", pathname.getName());
    private static float densityFactor = -1.0f;
    private static boolean inited = false;
    private static boolean isBadModel = false;
    private static final String[] knownBadModels = {"SM-J327T1", "Infinix-X521", "ASUS_T00J"};
    private static boolean modelMatched = false;
    /**
     * -1000 marks "not read yet". A failed read returns -1 or -1024, which differs from the
     * sentinel, so a failure is cached as well.
     */
    private static long totalMemCache = -1000;
    private static String imei = "";
    private static int phoneType = 0;
    private static String softwareVersion = "";
    /**
     * Holds "SG" until loadTelephonyInfo replaces it.
     */
    private static String countryIsoCode = "SG";
    private static String phoneNo = "";
    private static String imsi = "";
    private static String simOperatorStr = "";
    private static String networkOperatorStr = "";
    private static String wifiMac = "";

    /**
     * inited is set only after every step. If an uncaught exception escapes, such as a
     * non-security failure from getSubscriberId, the fields read so far keep their values and
     * inited stays false. The callers catch that exception, and the next getter retries the whole
     * load.
     */
    private static void loadTelephonyInfo(Context context) {
        if (!inited) {
            synchronized (DeviceInfo.class) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                // Only a two-letter code is accepted from the network; anything else falls back to
                // Utils.getCountry. For example, "sg" becomes "SG".
                if (TextUtils.isEmpty(networkCountryIso) || !Pattern.matches("^[A-Za-z]{2}$", networkCountryIso)) {
                    countryIsoCode = Utils.getCountry(context);
                } else {
                    countryIsoCode = networkCountryIso.toUpperCase(Locale.ROOT);
                }
                // Any failure here leaves softwareVersion and phoneType at their earlier values.
                try {
                    softwareVersion = telephonyManager.getDeviceSoftwareVersion();
                    phoneType = telephonyManager.getPhoneType();
                } catch (Exception e) {
                }
                imei = null;
                // A SecurityException nulls the field; any other exception propagates out of the
                // load, as for the two operator reads below.
                try {
                    imsi = telephonyManager.getSubscriberId();
                } catch (SecurityException e) {
                    imsi = null;
                }
                try {
                    simOperatorStr = telephonyManager.getSimOperator();
                } catch (SecurityException e) {
                    simOperatorStr = null;
                }
                try {
                    networkOperatorStr = telephonyManager.getNetworkOperator();
                } catch (SecurityException e) {
                    networkOperatorStr = null;
                }
                // The Wi-Fi MAC is stored without colons, so aa:bb:cc:dd:ee:ff becomes
                // aabbccddeeff. An empty or missing address keeps the previous value, and any
                // exception here is swallowed.
                try {
                    WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
                    if (connectionInfo != null) {
                        String macAddress = connectionInfo.getMacAddress();
                        if (!TextUtils.isEmpty(macAddress)) {
                            wifiMac = macAddress.replaceAll(":", "");
                        }
                    }
                } catch (Exception e) {
                }
                inited = true;
            }
        }
    }

    /**
     * Triggers the one-time load and ignores its failure, returning whatever the field holds,
     * which is "" at first.
     */
    public static String getWifiMac(Context context) {
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
        }
        return wifiMac;
    }

    /**
     * The MCC is the first three characters of the SIM operator string, so "12345" gives "123";
     * null or shorter input gives null.
     */
    public static String getSimMcc(Context context) {
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
        }
        String operator = simOperatorStr;
        if (operator == null || operator.length() < 3) {
            return null;
        }
        return simOperatorStr.substring(0, 3);
    }

    /**
     * The MNC is only characters 3 and 4 and needs at least five characters: "12345" gives "45",
     * and "123456" also gives "45".
     */
    public static String getSimMnc(Context context) {
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
        }
        String operator = simOperatorStr;
        if (operator == null || operator.length() < 5) {
            return null;
        }
        return simOperatorStr.substring(3, 5);
    }

    /**
     * Applies the same three-character slice as getSimMcc to the network operator string.
     */
    public static String getNetworkMcc(Context context) {
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
        }
        String operator = networkOperatorStr;
        if (operator == null || operator.length() < 3) {
            return null;
        }
        return networkOperatorStr.substring(0, 3);
    }

    /**
     * Applies the same two-character slice as getSimMnc to the network operator string.
     */
    public static String getNetworkMnc(Context context) {
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
        }
        String operator = networkOperatorStr;
        if (operator == null || operator.length() < 5) {
            return null;
        }
        return networkOperatorStr.substring(3, 5);
    }

    /**
     * Returns bytes. Before API 16 the MemTotal value is in kB and is multiplied by 1024, so
     * 2048000 becomes 2097152000. An IOException yields -1, and a parse result of -1 yields -1024.
     */
    private static long readTotalMemory(Context context) {
        long totalBytes = -1;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream("/proc/meminfo");
            try {
                totalBytes = ((long) parseMemInfoValue("MemTotal", fileInputStream)) * 1024;
            } finally {
                fileInputStream.close();
            }
        } catch (IOException e) {
        }
        return totalBytes;
    }

    // Finds the line starting with key and parses the first number on it.
    private static int parseMemInfoValue(String key, FileInputStream fileInputStream) {
        int result = -1;
        // Only one read of at most 1024 bytes is scanned, so a key beyond that point is not found
        // and -1 is returned. An empty stream makes read return -1, and the loop ends at once.
        byte[] buffer = new byte[1024];
        try {
            int length = fileInputStream.read(buffer);
            int start = 0;
            while (true) {
                if (start >= length) {
                    break;
                } else if (buffer[start] == 10 || start == 0) {
                    if (buffer[start] == 10) {
                        start++;
                    }
                    int pos = start;
                    while (true) {
                        if (pos >= length) {
                            break;
                        }
                        int keyIndex = pos - start;
                        if (buffer[pos] != key.charAt(keyIndex)) {
                            break;
                        } else if (keyIndex == key.length() - 1) {
                            // After the full key, bytes are skipped up to the first digit;
                            // reaching a newline or the buffer end first returns -1. The digit run
                            // is then parsed, so "MemTotal:  2048000 kB" gives 2048000. A run too
                            // long for an int throws NumberFormatException, which is caught below
                            // and gives -1.
                            while (true) {
                                if (pos >= 1024 || buffer[pos] == 10) {
                                    return -1;
                                } else if (Character.isDigit(buffer[pos])) {
                                    int end = pos + 1;
                                    while (end < 1024 && Character.isDigit(buffer[end])) {
                                        end++;
                                    }
                                    return Integer.parseInt(new String(buffer, 0, pos, end - pos));
                                } else {
                                    pos++;
                                }
                            }
                        } else {
                            pos++;
                        }
                    }
                }
                start++;
            }
        } catch (IOException | NumberFormatException e) {
        }
        return result;
    }

    public static long getTotalMemory() {
        // Reads once through the global application context; later calls return the cached value.
        if (totalMemCache == -1000) {
            totalMemCache = readTotalMemory(sg.bigo.common.AppContext.getContext());
        }
        return totalMemCache;
    }

    /**
     * Reports only the shared static fields, so every instance prints the same text.
     */
    @Override
    public String toString() {
        return "DeviceInfo{sInited=" + inited + ", sPhoneNo='" + phoneNo + '\'' + ", sCountryISOCode='" + countryIsoCode + '\'' + ", sSoftVer='" + softwareVersion + '\'' + ", sPhoneType=" + phoneType + ", sIMEI='" + imei + '\'' + ", sIMSI='" + imsi + '\'' + ", sSimOperatorStr='" + simOperatorStr + '\'' + ", sNetworkOperatorStr='" + networkOperatorStr + '\'' + ", sWifiMac='" + wifiMac + '\'' + ", sDensityFactor=" + densityFactor + '}';
    }
}

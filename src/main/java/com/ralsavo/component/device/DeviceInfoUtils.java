/*
 * Collects hardware details that DeviceIdUtils uses to seed a device id: a Wi-Fi MAC address, the
 * build serial and total RAM. Each getter catches its own failures, logs them, and falls back to
 * an empty string or another source instead of throwing. getMacAddress2 and getTotalMemory never
 * return null. API-level checks choose between direct platform calls and network-interface or
 * reflection lookups.
 */
package com.ralsavo.component.device;

import android.app.ActivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

import sg.bigo.common.AppContext;
import sg.bigo.log.LogFacade;

public final class DeviceInfoUtils {
    /**
     * On API 23 and later, the WifiManager address is skipped and the network interfaces are read
     * directly.
     */
    public static String getMacAddress2() {
        String mac;
        if (Build.VERSION.SDK_INT >= 23) {
            return getWlanMacAddress();
        }
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService("wifi");
            mac = wifiManager != null ? wifiManager.getConnectionInfo().getMacAddress() : "";
        } catch (Throwable t) {
            LogFacade.info("获取mac错误", t.toString());
            mac = "";
        }
        // A missing address, or one containing "null", falls back to the interface lookup.
        if (mac == null || "".equals(mac) || mac.contains("null")) {
            mac = getWlanMacAddress();
        }
        return !TextUtils.isEmpty(mac) ? mac : "";
    }

    private static String getWlanMacAddress() {
        String mac;
        byte[] hardwareAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    // Takes the first interface whose name contains "wlan" and has a hardware
                    // address; interfaces with a null address are passed over.
                    if (networkInterface != null && networkInterface.getName().contains("wlan")) {
                        hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null) {
                            break;
                        }
                    }
                }
                if (hardwareAddress != null) {
                    StringBuilder sb = new StringBuilder();
                    int length = hardwareAddress.length;
                    for (int i = 0; i < length; i++) {
                        // Each byte formats as two unsigned hex digits, so -1 prints as FF. Six
                        // bytes give "XX:" six times, and the trailing colon is removed below, as
                        // in 02:00:00:00:00:00.
                        sb.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    mac = sb.toString();
                } else {
                    mac = "";
                }
            } else {
                mac = "";
            }
        } catch (Throwable t) {
            LogFacade.info("获取mac >6.0错误", t.toString());
            mac = "";
        }
        // Strips any literal "null" text from the result; an empty result is returned as it is.
        return ("".equals(mac) || !mac.contains("null")) ? mac : mac.replace("null", "");
    }

    static String getSerialNumber() {
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                serial = getSerialViaReflection();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Throwable t) {
            LogFacade.info("获取sn错误", t.toString());
        }
        return serial;
    }

    private static String getSerialViaReflection() {
        String serial;
        try {
            Method declaredMethod = Build.class.getDeclaredMethod("getSerial");
            // getDeclaredMethod throws rather than returning null when the method is absent, so
            // that case goes to the catch. getSerial is static, so the receiver passed to invoke
            // is ignored.
            serial = declaredMethod != null ? (String) declaredMethod.invoke(Build.class) : "";
        } catch (Throwable t) {
            LogFacade.info("获取getSerial错误", t.toString());
            // Any failure, including an exception thrown inside getSerial and wrapped by invoke,
            // falls back to Build.SERIAL.
            serial = Build.SERIAL;
        }
        if (serial == null || "".equals(serial)) {
            return "";
        }
        return !serial.contains("null") ? serial : serial.replace("null", "");
    }

    static String getTotalMemory() {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService("activity");
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                try {
                    activityManager.getMemoryInfo(memoryInfo);
                    // totalMem is the total RAM in bytes, returned as a decimal string; any other
                    // path returns "".
                    return memoryInfo.totalMem + "";
                } catch (Exception e) {
                    LogFacade.info("读取MemInfo失败", "failMemAm with " + e.getMessage());
                }
            }
        }
        return "";
    }
}

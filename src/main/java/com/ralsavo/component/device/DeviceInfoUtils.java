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
    public static String getMacAddress2() {
        String str;
        if (Build.VERSION.SDK_INT >= 23) {
            return getWlanMacAddress();
        }
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService("wifi");
            str = wifiManager != null ? wifiManager.getConnectionInfo().getMacAddress() : "";
        } catch (Throwable t) {
            LogFacade.info("获取mac错误", t.toString());
            str = "";
        }
        if (str == null || "".equals(str) || str.contains("null")) {
            str = getWlanMacAddress();
        }
        return !TextUtils.isEmpty(str) ? str : "";
    }

    private static String getWlanMacAddress() {
        String str;
        byte[] hardwareAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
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
                        sb.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    str = sb.toString();
                } else {
                    str = "";
                }
            } else {
                str = "";
            }
        } catch (Throwable t) {
            LogFacade.info("获取mac >6.0错误", t.toString());
            str = "";
        }
        return ("".equals(str) || !str.contains("null")) ? str : str.replace("null", "");
    }

    static String getSerialNumber() {
        String str = "";
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                str = getSerialViaReflection();
            } else {
                str = Build.SERIAL;
            }
        } catch (Throwable t) {
            LogFacade.info("获取sn错误", t.toString());
        }
        return str;
    }

    private static String getSerialViaReflection() {
        String str;
        try {
            Method declaredMethod = Build.class.getDeclaredMethod("getSerial");
            str = declaredMethod != null ? (String) declaredMethod.invoke(Build.class) : "";
        } catch (Throwable t) {
            LogFacade.info("获取getSerial错误", t.toString());
            str = Build.SERIAL;
        }
        if (str == null || "".equals(str)) {
            return "";
        }
        return !str.contains("null") ? str : str.replace("null", "");
    }

    static String getTotalMemory() {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService("activity");
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                try {
                    activityManager.getMemoryInfo(memoryInfo);
                    return memoryInfo.totalMem + "";
                } catch (Exception e) {
                    LogFacade.info("读取MemInfo失败", "failMemAm with " + e.getMessage());
                }
            }
        }
        return "";
    }
}

/*
 * Produces one device id per app process, preferring a previously stored id over a new one.
 * getDeviceId reads the internal file, external file and settings copies through DeviceIdStorage
 * and takes the first non-empty one in that order. When all three are empty, it hashes either
 * hardware values from DeviceInfoUtils or, if none look usable, a random UUID. The chosen id is
 * then saved back to every location and cached in a static field under the method's class lock.
 */
package com.ralsavo.component.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import sg.bigo.web.digest.Md5Utils;
import sg.bigo.log.LogFacade;

public final class DeviceIdUtils {
    /**
     * Cached on the first non-null read; a null result is looked up again on later calls.
     */
    private static String androidId;
    /**
     * Once non-empty, this is returned without further storage access for the rest of the process.
     */
    private static String deviceId;
    /**
     * Serial numbers matching any of these, ignoring case, are not counted as identifying the
     * device.
     */
    private static final String[] blacklistedSerials = {"0123456789ABCDEF", "unknown", "1234567890ABCDEF", "F", "0123456789", "0123456789012345678901234567890", "ZTEBV0820", "LS5002", "LenovoTAB2A8", "itelit1512012345", "0123456789SYMPHONY", "0123456789AACDEF", "0123456789INTEX", "01234567", "XD00000000", "0123456DE7F7B150", "123456789ABCDEFG", "1234567890ABC", "0000000000000000"};

    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            // All three stores are read even when the first one already has a value.
            String readInternalId = DeviceIdStorage.readInternalId(context);
            String readExternalId = DeviceIdStorage.readExternalId(context);
            String readSettingsId = DeviceIdStorage.readSettingsId(context);
            if (TextUtils.isEmpty(readInternalId)) {
                if (TextUtils.isEmpty(readExternalId)) {
                    if (TextUtils.isEmpty(readSettingsId)) {
                        String currentAndroidId = getAndroidId(context);
                        String macAddress = DeviceInfoUtils.getMacAddress2();
                        String serialNumber = DeviceInfoUtils.getSerialNumber();
                        String model = Build.MODEL;
                        String totalMemory = DeviceInfoUtils.getTotalMemory();
                        // Hardware values are used only when at least one of them is not a known placeholder
                        boolean hasHardwareId = (!TextUtils.isEmpty(currentAndroidId) && !"9774d56d682e549c".equalsIgnoreCase(currentAndroidId))
                                || (!TextUtils.isEmpty(macAddress) && !"00:90:4C:11:22:33".equalsIgnoreCase(macAddress));
                        // The serial counts only when neither the Android id nor the MAC passed,
                        // and then only if it is absent from blacklistedSerials.
                        if (!hasHardwareId && !TextUtils.isEmpty(serialNumber)) {
                            hasHardwareId = true;
                            for (String blacklistedSerial : blacklistedSerials) {
                                if (serialNumber.equalsIgnoreCase(blacklistedSerial)) {
                                    hasHardwareId = false;
                                    break;
                                }
                            }
                        }
                        String seed;
                        if (hasHardwareId) {
                            // Stable inputs give the same seed, so regenerating after the stored
                            // copies are lost yields the same id. An empty MAC, for example, just
                            // leaves an empty field between two underscores.
                            seed = currentAndroidId + "_" + macAddress + "_" + serialNumber + "_" + model + "_" + totalMemory + "_" + context.getPackageName();
                        } else {
                            // An id produced from this random seed cannot be regenerated, so it
                            // survives only through its stored copies.
                            seed = UUID.randomUUID().toString().replace("-", "") + model + System.currentTimeMillis() + context.getPackageName();
                        }
                        deviceId = Md5Utils.md5(seed);
                        LogFacade.warn("DeviceIDUtils", "first generate v2 device id " + deviceId);
                    } else {
                        deviceId = readSettingsId;
                    }
                } else {
                    deviceId = readExternalId;
                }
            } else {
                deviceId = readInternalId;
            }
            // Saving even a value that was just read restores any copies missing from the other
            // locations.
            DeviceIdStorage.saveDeviceId(context, deviceId);
            LogFacade.warn("DeviceIDUtils", "latest device id " + deviceId);
        }
        return deviceId;
    }

    /**
     * An exception is logged, and the previously cached value, possibly null, is returned.
     */
    public static String getAndroidId(Context context) {
        try {
            if (androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Exception e) {
            LogFacade.error("DeviceIDUtils", "Get android id with exception");
        }
        return androidId;
    }
}

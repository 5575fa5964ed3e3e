/*
 * Keeps the device id in three places: a file in the app's files directory, a file under .sb in
 * external storage, and a Settings.System entry. Each copy is DES-encrypted with a key derived
 * from fixed text and Base64-encoded through Base64Coder. The read methods reverse this and return
 * null when the value is empty or fails to decrypt. File names and the settings key end in an MD5
 * of the package name, so each package gets its own entries.
 */
package com.ralsavo.component.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.ralsavo.util.permission.PermissionUtils2;
import sg.bigo.common.AppContext;
import sg.bigo.web.digest.Md5Utils;
import sg.bigo.common.FileUtils;
import sg.bigo.log.LogFacade;

final class DeviceIdStorage {
    /**
     * Returns null both for null or empty text and for any crypto or encoding failure, so callers
     * cannot tell these cases apart.
     */
    private static String encryptDes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes("UTF-8");
            String keyText = "DES_KEY_PLACEHOLDER";
            SecureRandom secureRandom = new SecureRandom();
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyText.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKey, secureRandom);
            return Base64Coder.encode(cipher.doFinal(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    private static String decryptDes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            if (text == null) {
                return null;
            }
            byte[] decoded = Base64Coder.decode(text);
            String keyText = "DES_KEY_PLACEHOLDER";
            SecureRandom secureRandom = new SecureRandom();
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyText.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE. A decryption failure lands in the catch and yields
            // null, as does invalid Base64, because Base64Coder throws RuntimeException.
            cipher.init(2, secretKey, secureRandom);
            return new String(cipher.doFinal(decoded), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds <files dir>/device<suffix><md5 of package name>. Every shown caller passes an empty
     * suffix.
     */
    private static String buildInternalPath(Context context, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append("device");
        sb.append(suffix);
        sb.append(Md5Utils.md5(context.getPackageName()));
        String path = sb.toString();
        sb.setLength(0);
        return path;
    }

    /**
     * Uses the same naming as the internal path, but under .sb in the external storage root
     * instead of the app's files directory.
     */
    private static String buildExternalPath(Context context, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append(".sb");
        sb.append(File.separator);
        sb.append("device");
        sb.append(suffix);
        sb.append(Md5Utils.md5(context.getPackageName()));
        String path = sb.toString();
        sb.setLength(0);
        return path;
    }

    static String readSettingsId(Context context) {
        return readSettingsIdFor(context, "");
    }

    private static String readSettingsIdFor(Context context, String suffix) {
        try {
            // This key must match the one written in saveDeviceId. A missing entry reaches
            // decryptDes as null and comes back as null.
            return decryptDes(Settings.System.getString(context.getApplicationContext().getContentResolver(), "RalsaVoDeviceID" + suffix + Md5Utils.md5(context.getPackageName())));
        } catch (Exception e) {
            LogFacade.error("DeviceIDStorageUtils", "Get setting device id failed");
            return null;
        }
    }

    /**
     * Writes go in this order: internal file, external file, then settings. If a file write
     * throws, the outer catch skips the later writes. A failed settings write is caught on its own
     * and leaves both files written.
     */
    static void saveDeviceId(Context context, String deviceId) {
        try {
            FileUtils.writeString(new File(buildInternalPath(context, "")), encryptDes(deviceId));
            FileUtils.writeString(new File(buildExternalPath(context, "")), encryptDes(deviceId));
            // The settings copy is written only when WRITE_SETTINGS is granted.
            if (PermissionUtils2.hasPermission(AppContext.getContext(), "android.permission.WRITE_SETTINGS")) {
                try {
                    Settings.System.putString(context.getApplicationContext().getContentResolver(), "RalsaVoDeviceID" + "" + Md5Utils.md5(context.getPackageName()), encryptDes(deviceId));
                } catch (Exception e) {
                    LogFacade.error("DeviceIDStorageUtils", "Save device id in setting failed");
                }
            }
        } catch (Exception e) {
            LogFacade.error("DeviceIDStorageUtils", "Save failed");
        }
    }

    static String readInternalId(Context context) {
        // The result is null whenever the stored content is empty or cannot be decrypted.
        return decryptDes(FileUtils.readString(new File(buildInternalPath(context, ""))));
    }

    static String readExternalId(Context context) {
        return decryptDes(FileUtils.readString(new File(buildExternalPath(context, ""))));
    }
}

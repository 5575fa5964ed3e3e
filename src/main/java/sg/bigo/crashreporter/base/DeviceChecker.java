package sg.bigo.crashreporter.base;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import sg.bigo.framework.core.FrameworkManager;

public final class DeviceChecker {
    /**
     * True only when verify() does not throw and no non-empty Bluetooth adapter name is found (an
     * emulator has no Bluetooth name). Any throwable yields false.
     */
    public static boolean isEmulator() {
        boolean result = false;
        try {
            FrameworkManager.getInstance().verify();
            if (!hasBluetoothName()) {
                result = true;
            }
        } catch (Throwable unused) {
        }
        return result;
    }

    private static boolean hasBluetoothName() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(defaultAdapter.getName());
        } catch (SecurityException unused) {
            return true;
        }
    }
}

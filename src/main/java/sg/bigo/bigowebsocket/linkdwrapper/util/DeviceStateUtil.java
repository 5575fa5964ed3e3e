/*
 * Static helpers for a packed flags word, a state-code remap and the screen state.
 */
package sg.bigo.bigowebsocket.linkdwrapper.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class DeviceStateUtil {

    private static int lastNetType;
    private static int netType;

    private static int protocolVersion = 0x01;

    /**
     * Example with whichService 1 and netType 0: protocolVersion gives 0x1, the service nibble
     * adds 0x1000, then 0x0200 and 0xD0000 give 0xD1201. whichService is masked to four bits, so
     * 17 packs like 1.
     */
    public static int buildFlags(int whichService) {
        // bits 0-3: protocolVersion, bits 4-7: netType, bits 12-15: whichService,
        // plus the fixed 0x0200 and 0xD0000 bits
        int flags = (protocolVersion & 0x0F);

        flags |= (netType << 4) & 0xF0;

        flags = flags & 0xEFFF;

        flags |= (whichService << 12) & 0xF000;

        flags = flags | 0x0200;

        flags = flags | (0xD0000);

        return flags;
    }

    /**
     * Keeps 1, swaps 2 and 3, and sends every other value, including 4 and negatives, to 0.
     */
    public static int mapState(int state) {
        if (state == 1) {
            return 1;
        } else if (state == 2) {
            return 3;
        } else if (state == 3) {
            return 2;
        } else {
            return 0;
        }
    }

    public static boolean isScreenOn(Context ctx) {
        boolean bRet = true;
        try {
            final PowerManager powerman = (PowerManager) ctx
                    .getSystemService(Context.POWER_SERVICE);
            // Below API 20 the older isScreenOn is used, otherwise isInteractive; any exception,
            // such as a null context, reports the screen as off.
            if (Build.VERSION.SDK_INT < 20) {
                bRet = powerman.isScreenOn();
            } else {
                bRet = powerman.isInteractive();
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }
}

/*
 * Stand-in for Android's process separation, which the Robolectric host doesn't have: on a device the
 * push SDK's IPC hub (PushIpcManager) exists once in the app process (its UI side) and once in the
 * long-link process (its service side, whose binder KService's ProcessBinder hands out). Robolectric
 * runs both in one process, so each side gets its own instance here, as each process would.
 * robolectric.properties lists this shadow and instruments the class.
 */
package sg.bigo.sdk.push.ipc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = PushIpcManager.class, isInAndroidSdk = false)
public class ShadowPushIpcManager {
    private static final Map<Boolean, PushIpcManager> SIDES = new ConcurrentHashMap<>();

    @Implementation
    protected static PushIpcManager getInstance(boolean uiProcess) {
        return SIDES.computeIfAbsent(uiProcess, side ->
            ReflectionHelpers.callConstructor(PushIpcManager.class, ClassParameter.from(boolean.class, side)));
    }

    @Resetter
    public static void reset() {
        SIDES.clear();
    }
}

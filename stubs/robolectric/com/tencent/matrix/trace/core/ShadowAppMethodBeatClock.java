/*
 * Stand-in for the device clock that matrix's method-trace timer thread waits on: on a device it
 * refreshes matrix's time stamp every 5 ms with SystemClock.sleep, which on the Robolectric host
 * moves the simulated clock of the whole process forward instead of waiting (every timeout of the
 * app and its SDKs would then fire at once). The same loop waits in real time here.
 * robolectric.properties lists this shadow and instruments the class.
 */
package com.tencent.matrix.trace.core;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.tencent.matrix.trace.core.AppMethodBeat$3", isInAndroidSdk = false)
public class ShadowAppMethodBeatClock {
    @Implementation
    protected void run() {
        try {
            while (true) {
                while (!ReflectionHelpers.<Boolean>getStaticField(AppMethodBeat.class, "isPauseUpdateTime")
                        && ReflectionHelpers.<Integer>getStaticField(AppMethodBeat.class, "status") > -1) {
                    long diff = ReflectionHelpers.<Long>getStaticField(AppMethodBeat.class, "sDiffTime");
                    ReflectionHelpers.setStaticField(AppMethodBeat.class, "sCurrentDiffTime", SystemClock.uptimeMillis() - diff);
                    Thread.sleep(5);
                }
                Object lock = ReflectionHelpers.getStaticField(AppMethodBeat.class, "updateTimeLock");
                synchronized (lock) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // the thread ends, as matrix's own loop does
        }
    }
}

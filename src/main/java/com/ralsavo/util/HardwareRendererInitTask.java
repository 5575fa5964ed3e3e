/*
 * Runnable scheduled by scheduleDeviceCheck that calls isHardwareRendererEnabled only to load and
 * cache the stored flag; the result is discarded.
 */
package com.ralsavo.util;

final class HardwareRendererInitTask implements Runnable {
    HardwareRendererInitTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        HardwareRendererSetting.isHardwareRendererEnabled(sg.bigo.common.AppContext.getContext());
    }
}

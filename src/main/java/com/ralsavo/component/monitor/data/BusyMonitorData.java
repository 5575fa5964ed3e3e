/*
 * Mutable holder of two public flags, busy and background, both false until set.
 */
package com.ralsavo.component.monitor.data;

public final class BusyMonitorData {

    public boolean busy = false;
    public boolean background = false;

    @Override
    public final String toString() {
        return "BusyMonitorData{isBusy=" + this.busy + ", isBackground=" + this.background + '}';
    }
}

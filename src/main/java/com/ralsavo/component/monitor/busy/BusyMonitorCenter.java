/*
 * Keeps a single busy flag derived from several inputs and publishes it together with the
 * foreground state. Network availability and wifi arrive through an observer on NetMonitor's
 * LiveData, registered in the constructor. The appVisible input is set by BusyMonitorTask from the
 * download client's running-call count, and foreground and background come from the
 * AppStateListener callbacks. Each input change recomputes busy. A change of busy, or a move to
 * the background, writes the shared BusyMonitorData and notifies the listeners.
 */
package com.ralsavo.component.monitor.busy;

import android.app.Activity;

import com.ralsavo.component.lifecycle.AppStateListener;
import com.ralsavo.component.monitor.NetMonitor;
import com.ralsavo.component.monitor.data.BusyMonitorData;
import com.ralsavo.component.monitor.service.DataChangeNotifier;

import okhttp3.EventListener;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.log.LogFacade;

public final class BusyMonitorCenter implements AppStateListener {
    private static volatile BusyMonitorCenter instance;
    /**
     * All inputs and busy start false, yet computeBusyState() gives true for those inputs. The
     * first recompute, whichever input triggers it, therefore sets busy to true and notifies.
     */
    private boolean wifiConnected;
    private boolean busy;
    private boolean resumed;
    private boolean networkAvailable;
    private boolean appVisible;
    /**
     * Returned by getState() and changed in place, so anyone holding it sees the latest busy and
     * background values.
     */
    private final BusyMonitorData state = new BusyMonitorData();
    private final OkHttpMonitorListener okHttpMonitor = new OkHttpMonitorListener();
    private final DataChangeNotifier statsCollector = new DataChangeNotifier();

    private BusyMonitorCenter() {
        NetMonitor.getNetworkLiveData().observeForever(this::onNetworkChanged);
    }

    private void onNetworkChanged(Boolean available) {
        if (AppContext.isDebug()) {
            LogFacade.info("BusyMonitorCenter", "isNetworkAvailable = " + NetworkUtils.isNetworkAvailable());
        }
        BusyMonitorCenter center = this;
        boolean networkAvailable = available;
        if (center.networkAvailable != networkAvailable) {
            center.networkAvailable = networkAvailable;
            center.updateBusyState();
        }
        // Wifi is read only while the network is up. When the network drops, wifiConnected keeps
        // its last value, which does not matter because no network already means busy.
        if (!available) {
            return;
        }
        boolean wifiConnected = NetworkUtils.isWifi();
        BusyMonitorCenter current = this;
        if (current.wifiConnected != wifiConnected) {
            current.wifiConnected = wifiConnected;
            current.updateBusyState();
        }
    }

    public static BusyMonitorCenter getInstance() {
        if (instance == null) {
            synchronized (BusyMonitorCenter.class) {
                if (instance == null) {
                    instance = new BusyMonitorCenter();
                }
            }
        }
        return instance;
    }

    final void setAppVisible(boolean appVisible) {
        if (this.appVisible == appVisible) {
            return;
        }
        this.appVisible = appVisible;
        updateBusyState();
    }

    private void setResumed(boolean resumed) {
        if (this.resumed == resumed) {
            return;
        }
        this.resumed = resumed;
        BusyMonitorData busyMonitorData = this.state;
        // Only the move to the background notifies. Returning to the foreground just records
        // background=false, which listeners see at the next notification.
        busyMonitorData.background = !resumed;
        if (!this.resumed) {
            notifyStateChange();
        }
    }

    private void updateBusyState() {
        boolean computeBusyState = computeBusyState();
        if (this.busy == computeBusyState) {
            return;
        }
        this.busy = computeBusyState;
        notifyStateChange();
    }

    private void notifyStateChange() {
        BusyMonitorData busyMonitorData = this.state;
        busyMonitorData.busy = this.busy;
        // Both fields are rewritten on every notification, so the data object matches the center
        // after each one.
        busyMonitorData.background = !this.resumed;
        this.statsCollector.notifyDataChange();
        if (AppContext.isDebug()) {
            LogFacade.debug("BusyMonitorCenter", "changeState = " + this.state);
        }
    }

    private boolean computeBusyState() {
        // Busy unless the network is up, on wifi, and appVisible is false. For example, wifi with
        // 3 running download calls gives true, wifi with 1 gives false, and mobile data gives
        // true.
        if (!this.networkAvailable) {
            return true;
        }
        if (!this.wifiConnected || this.appVisible) {
            return true;
        }
        return false;
    }

    public final EventListener getOkHttpListener() {
        return this.okHttpMonitor;
    }

    /** Told on each change of the busy flag and each time the app goes to the background. */
    public final void addListener(Runnable listener) {
        this.statsCollector.addListener(listener);
    }

    public final BusyMonitorData getState() {
        return this.state;
    }

    @Override // com.ralsavo.component.lifecycle.AppStateListener
    public final void onStartForeground(Activity activity) {
    }

    @Override // com.ralsavo.component.lifecycle.AppStateListener
    public final void onForeground(Activity activity) {
        setResumed(true);
    }

    @Override // com.ralsavo.component.lifecycle.AppStateListener
    public final void onBackground(Activity activity) {
        setResumed(false);
    }
}

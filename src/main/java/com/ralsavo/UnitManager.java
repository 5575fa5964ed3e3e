/*
 * Builds a fixed set of startup units from one AppInfo, sorts them once, and keeps them as a
 * read-only list. Each lifecycle method then walks that list in sorted order and calls one hook on
 * every non-null unit. runInit passes the same list and AppInfo to a new TaskScheduler and starts
 * it. The order set in the constructor is therefore the order in which every unit's hooks are
 * called.
 */
package com.ralsavo;

import android.content.Context;

import com.ralsavo.unit.AppInfo;
import com.ralsavo.unit.AppUnit;
import com.ralsavo.unit.TaskScheduler;
import com.ralsavo.unit.init.AabUnit;
import com.ralsavo.unit.init.AccountInitUnit;
import com.ralsavo.unit.init.AntiSdkUnit;
import com.ralsavo.unit.init.AppsFlyerUnit;
import com.ralsavo.unit.init.BackgroundTaskUnit;
import com.ralsavo.unit.init.AwakeUnit;
import com.ralsavo.unit.init.CommonInitUnit;
import com.ralsavo.unit.init.ConfigUnit;
import com.ralsavo.unit.init.CrashReportUnit;
import com.ralsavo.unit.init.DelayedTaskUnit;
import com.ralsavo.unit.init.DiskLruCacheUnit;
import com.ralsavo.unit.init.ExchangeKeyUnit;
import com.ralsavo.unit.init.FlutterUnit;
import com.ralsavo.unit.init.FrescoUnit;
import com.ralsavo.unit.init.HeadsetUnit;
import com.ralsavo.unit.init.LifecycleUnit;
import com.ralsavo.unit.init.LogUnit;
import com.ralsavo.unit.init.LoginUnit;
import com.ralsavo.unit.init.MonitorUnit;
import com.ralsavo.unit.init.MultidexUnit;
import com.ralsavo.unit.init.NetUnit;
import com.ralsavo.unit.init.PerformanceMonitorUnit;
import com.ralsavo.unit.init.PushUnit;
import com.ralsavo.unit.init.StatUnit;
import com.ralsavo.unit.init.NervUnit;
import com.ralsavo.unit.init.WebViewUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 初始化units总管
 */
public final class UnitManager {
    /**
     * Sorted once in the constructor and then wrapped as unmodifiable, so every method below sees
     * the same fixed order.
     */
    private final List<AppUnit> units;
    /**
     * The AppInfo given to every unit, kept so runInit can hand it to the TaskScheduler it
     * creates.
     */
    private final AppInfo env;

    /**
     * Every unit receives the same AppInfo instance; a new unit is added here, and the sort below
     * then decides its position.
     */
    public UnitManager(AppInfo appinfo) {
        ArrayList arraylist = new ArrayList(17);
        arraylist.add(new CommonInitUnit(appinfo));
        arraylist.add(new LogUnit(appinfo));
        arraylist.add(new AabUnit(appinfo));
        arraylist.add(new MultidexUnit(appinfo));
        arraylist.add(new BackgroundTaskUnit(appinfo));
        arraylist.add(new ExchangeKeyUnit(appinfo));
        arraylist.add(new AccountInitUnit(appinfo));
        arraylist.add(new PerformanceMonitorUnit(appinfo));
        arraylist.add(new FrescoUnit(appinfo));
        arraylist.add(new HeadsetUnit(appinfo));
        arraylist.add(new DiskLruCacheUnit(appinfo));
        arraylist.add(new DelayedTaskUnit(appinfo));
        arraylist.add(new AppsFlyerUnit(appinfo));
        arraylist.add(new AntiSdkUnit(appinfo));
        arraylist.add(new NervUnit(appinfo));
        arraylist.add(new LifecycleUnit(appinfo));
        arraylist.add(new MonitorUnit(appinfo));
        arraylist.add(new ConfigUnit(appinfo));
        arraylist.add(new WebViewUnit(appinfo));
        arraylist.add(new AwakeUnit(appinfo));
        arraylist.add(new NetUnit(appinfo));
        arraylist.add(new LoginUnit(appinfo));
        arraylist.add(new CrashReportUnit(appinfo));
        arraylist.add(new StatUnit(appinfo));
        arraylist.add(new FlutterUnit(appinfo));
        arraylist.add(new PushUnit(appinfo));
        // Puts units with a higher process type first and, within one process type, those with a
        // higher priority first; for example, a unit of process type 2 comes before one of type 1
        // whatever their priorities.
        Collections.sort(arraylist, new UnitComparator(this));
        // Wrapping makes any later add or remove throw UnsupportedOperationException, so the
        // sorted order is fixed for this manager's lifetime.
        units = Collections.unmodifiableList(arraylist);
        env = appinfo;
    }

    /**
     * Calls onBeforeCreate on every non-null unit in sorted order with the given context; an
     * exception from one unit ends the loop, and later units are not called.
     */
    public final void attachAll(Context context) {
        for (Iterator iterator = units.iterator(); iterator.hasNext();) {
            AppUnit appunit = (AppUnit)iterator.next();
            if (appunit != null) {
                appunit.onBeforeCreate(context);
            }
        }
    }

    /**
     * Calls onAttachContext on every non-null unit in sorted order, passing the given context; as
     * in attachAll, an exception from one unit ends the loop.
     */
    public final void detachAll(Context context) {
        for (Iterator iterator = units.iterator(); iterator.hasNext();) {
            AppUnit appunit = (AppUnit)iterator.next();
            if (appunit != null) {
                appunit.onAttachContext(context);
            }
        }
    }

    /**
     * Creates a new TaskScheduler on each call, so calling this twice starts two schedulers over
     * the same unit list.
     */
    public final void runInit() {
        (new TaskScheduler(env, units)).start();
    }

    /* 遍历units，不做任何处理 */
    public final void iterateUnits() {
        for (Iterator iterator = units.iterator(); iterator.hasNext();) {
            iterator.next();
        }
    }
}

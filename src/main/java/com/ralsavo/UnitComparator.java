package com.ralsavo;

import com.ralsavo.unit.AppUnit;

import java.util.Comparator;

/* 先按进程类型、再按优先级降序排列；不满足时返回1 */
final class UnitComparator implements Comparator {
    final UnitManager manager;

    UnitComparator(UnitManager unitmanager) {
        manager = unitmanager;
    }

    /**
     * Returns -1 when obj1 has a lower process type than obj, or the same type and a lower
     * priority, otherwise 1; it never returns 0.
     */
    @Override
    public final int compare(Object obj, Object obj1) {
        AppUnit appunit = (AppUnit)obj;
        AppUnit appunit1 = (AppUnit)obj1;
        if (appunit != null && appunit1 != null) {
            if (appunit1.getProcessType() != appunit.getProcessType()) {
                return appunit1.getProcessType() < appunit.getProcessType() ? -1 : 1;
            }
            if (appunit1.getPriority() < appunit.getPriority()) {
                return -1;
            }
        }
        return 1;
    }
}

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
     * Returns -1 when second has a lower process type than first, or the same type and a lower
     * priority, otherwise 1; it never returns 0.
     */
    @Override
    public final int compare(Object first, Object second) {
        AppUnit firstUnit = (AppUnit)first;
        AppUnit secondUnit = (AppUnit)second;
        if (firstUnit != null && secondUnit != null) {
            if (secondUnit.getProcessType() != firstUnit.getProcessType()) {
                return secondUnit.getProcessType() < firstUnit.getProcessType() ? -1 : 1;
            }
            if (secondUnit.getPriority() < firstUnit.getPriority()) {
                return -1;
            }
        }
        return 1;
    }
}

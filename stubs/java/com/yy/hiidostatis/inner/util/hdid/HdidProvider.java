package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

/**
 * Stand-in for HdidProvider of the hiido stats SDK (served by no registry here): prepare makes the
 * SDK's device id ahead of its first use (HdidHelper makes it once and keeps it).
 */
public final class HdidProvider {
    private HdidProvider() {
    }

    public static void prepare(Context context) {
        HdidHelper.getHdid(context);
    }
}

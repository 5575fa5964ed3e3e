/*
 * Builds one startup report from the values StartupMonitor computed, sends it through
 * BLiveStatisSDK, then clears the first-open flag. The flag lives in the "startup_sharepref"
 * preferences and reads true until some run writes false. So in the shown code, only the first
 * report carries boot_is_first=true.
 */
package com.example.flutter_libapm;

import android.content.Context;

import java.util.HashMap;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

final class StartupReportTask implements Runnable {
  final long bootT0;

  final long bootT1;

  final long bootT2;

  final long pullSuccessOffset;

  final boolean coldBoot;

  /**
   * False when no start time was known or the first-show offset broke StartupMonitor's limits.
   */
  final boolean endedSuccessfully;

  final String firstPage;

  StartupReportTask(long bootTime0, long bootTime1, long bootTime2, long pullSuccessOffset,
      boolean coldBoot, boolean endedSuccessfully, String firstPage) {
    bootT0 = bootTime0;
    bootT1 = bootTime1;
    bootT2 = bootTime2;
    this.pullSuccessOffset = pullSuccessOffset;
    this.coldBoot = coldBoot;
    this.endedSuccessfully = endedSuccessfully;
    this.firstPage = firstPage;
  }

  public final void run() {
    long t0 = this.bootT0;
    long t1 = this.bootT1;
    long t2 = this.bootT2;
    long pullOffset = this.pullSuccessOffset;
    boolean isColdBoot = this.coldBoot;
    boolean success = this.endedSuccessfully;
    String page = this.firstPage;
    HashMap params = new HashMap();
    params.put("boot_t0", Long.toString(t0));
    params.put("boot_t1", Long.toString(t1));
    params.put("boot_t2", Long.toString(t2));
    params.put("pull_suc_offset", Long.toString(pullOffset));
    params.put("boot_cold_boot", Boolean.toString(isColdBoot));
    // Defaults to true while the key has never been written.
    boolean isFirstOpen = AppContext.getContext().getSharedPreferences("startup_sharepref", Context.MODE_PRIVATE).getBoolean(
        "IS_FIRST_OPEN", true);
    params.put("boot_is_first", Boolean.toString(isFirstOpen));
    // Success is encoded twice: boot_end_type 1 or 2, and status suc or fail.
    params.put("boot_end_type", success ? "1": "2");
    params.put("status", success ? "suc": "fail");
    // HashMap accepts null, so a null page still adds the key with a null value.
    params.put("first_page", page);
    BLiveStatisSDK.instance().reportGeneralEventDefer(AppConfig.appId, params);
    // Cleared only after the report call, so this report keeps the earlier value. apply changes
    // the in-memory value at once and writes to disk in the background.
    AppContext.getContext().getSharedPreferences("startup_sharepref", Context.MODE_PRIVATE).edit().putBoolean(
        "IS_FIRST_OPEN", false).apply();
  }
}

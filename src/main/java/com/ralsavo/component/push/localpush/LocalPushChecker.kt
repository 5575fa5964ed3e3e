/*
 * Decides whether a local recall push may be scheduled or shown. Both checks refuse, logging the
 * reason, when the app is in the foreground, a user is logged in, another uid has logged in
 * before, or recall pushes are off in settings. isPushCanShow also requires the current time to
 * fall within the bean's start–end window. isCanPush instead enforces a per-push daily cap, and
 * resets that push's stored daily count when its last show fell on another day. Each method checks
 * its own debug override first.
 */
package com.ralsavo.component.push.localpush

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.SLog
import java.util.Calendar
import sg.bigo.common.TimeUtils

object LocalPushChecker {


    @JvmStatic
    fun isPushCanShow(bean: LocalPushBean): Boolean {
        // debug switch that always lets the push show
        val debugForceForegroundPush = DevPrefs.debugForceForegroundPush.value ?: false
        // A null preference value counts as false, so the normal checks run.
        if (debugForceForegroundPush) {
            return true
        }

        if (AppLifecycleManager.isInForeground) {
            SLog.i("log-localpush", "isPushCanShow false. pushId = ${bean.pushId}, isForeground = true")
            return false
        }

        if (AccountManager2.isLogin()) {
            SLog.i("log-localpush", "isPushCanShow false. pushId = ${bean.pushId}, login = true")
            return false
        }

        // a uid other than "0" has logged in on this device before
        if (!(AppPrefs.uidLogined.size <= 1 && (AppPrefs.uidLogined.size != 1 || AppPrefs.uidLogined.contains(
                "0"))
        ) 
        ) {
            // Worked cases: an empty set or {"0"} passes, while {"7"} or {"0","7"} reaches this
            // branch and blocks.
            SLog.i("log-localpush", "isPushCanShow false. pushId = ${bean.pushId}, loginBefore = true")
            return false
        }


        if (!SettingRepo.recallPushEnable()) {
            SLog.i("log-localpush", "isPushCanShow false. pushId = ${bean.pushId}, SettingRepo.recallPushEnable() = false")
            return false
        }

        val curTs = System.currentTimeMillis()
        // Both bounds are inclusive, so a curTs equal to startTs or endTs still passes.
        if (curTs < bean.startTs || curTs > bean.endTs) {
            SLog.i("log-localpush", "isPushCanShow false. pushId = ${bean.pushId}, curTs = $curTs, startTs = ${bean.startTs}, endTs= ${bean.endTs}")
            return false
        }

        return true
    }

    
    
    @JvmStatic
    fun isCanPush(bean: LocalPushBean): Boolean {
        // debug switch: a positive delay always allows the push
        val debugFense = DevPrefs.debugForceRecallPushDelay.value?.toLongOrNull()
        // A non-numeric value parses to null, and zero or a negative value fails the test, so both
        // fall through to the normal checks.
        if (debugFense != null && debugFense > 0) {
            return true
        }

        if (AppLifecycleManager.isInForeground) {
            SLog.i("log-localpush", "isCanPush false. pushId = ${bean.pushId}, isForeground = true")
            return false
        }

        if (AccountManager2.isLogin()) {
            SLog.i("log-localpush", "isCanPush false. pushId = ${bean.pushId}, login = true")
            return false
        }

        // a uid other than "0" has logged in on this device before
        if (!(AppPrefs.uidLogined.size <= 1 && (AppPrefs.uidLogined.size != 1 || AppPrefs.uidLogined.contains(
                "0"))
        ) 
        ) {
            // Same uidLogined rule as in isPushCanShow.
            SLog.i("log-localpush", "isCanPush false. pushId = ${bean.pushId}, loginBefore = true")
            return false
        }

        if (!SettingRepo.recallPushEnable()) {
            SLog.i("log-localpush", "isCanPush false. pushId = ${bean.pushId}, SettingRepo.recallPushEnable() = false")
            return false
        }

        val localPushLastShowTs = AppPrefs.getLocalPushLastShowTs(bean.pushId)
        val localPushShowTimesToday = AppPrefs.getLocalPushShowTimesToday(bean.pushId)
        val compareCalendar = Calendar.getInstance()
        // The last show time is compared by calendar day in the default time zone, not by a
        // 24-hour gap.
        val lastShowCalendar = Calendar.getInstance().apply { timeInMillis = localPushLastShowTs.value }
        
        val lastShowTimesIsOverdue = !TimeUtils.isSameDay(compareCalendar, lastShowCalendar)

        if (lastShowTimesIsOverdue) {
            // Resets the count held by AppPrefs for this pushId; this method never increments it.
            localPushShowTimesToday.value = 0
        }

        // For example, a daily max of 3 blocks once 3 shows are counted today.
        if (localPushShowTimesToday.value >= SettingRepo.recallPushMaxPushNumDaily()) {
            SLog.i("log-localpush", "isCanPush false. pushId = ${bean.pushId}, localPushShowTimesToday = ${localPushShowTimesToday.value}, MAX_PUSH_NUM_DAILY = ${SettingRepo.recallPushMaxPushNumDaily()}")
            return false
        }
        
        return true
    }
}

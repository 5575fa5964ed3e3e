/*
 * Routes incoming push payloads to the notification display. A single push goes straight through
 * handleDeepLinkPush. An offline batch runs LaunchConfigLoader on an IO task and finishes in
 * OfflineBatchCallback, which may park payloads in pendingMessages. A finish event sets
 * offlineFetchFinished, and showOfflinePushIfReady releases the cache once inFlightTasks reaches
 * zero, through a filter that shows at most three per call. The static fields are shared by all
 * these paths and are reset when page 1 of a new fetch arrives.
 */
package com.ralsavo.component.push2;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavo.component.account.AccountManager2;
import com.ralsavo.component.env.AppEnv;
import com.ralsavo.component.lifecycle.AppLifecycleManager;
import com.ralsavo.component.storage.sp.DevPrefs;
import com.ralsavo.util.SLog;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.sdk.push.PushPayload;

public final class OfflinePushHandler {

    //region 内部状态

    /** 离线消息缓存（跨批次累积，等待 finish 事件后决策） */
    static final List<PushPayload> pendingMessages = new ArrayList<>();
    /** 正在处理的离线批次任务数 */
    static int inFlightTasks = 0;
    /** 是否已收到 finish=true 事件 */
    static boolean offlineFetchFinished = false;
    /** 是否已因缓存达到上限而提前展示过离线通知 */
    static boolean notifyLimitReached = false;

    //endregion

    //region 入口

    public static void handlePushPayload(Context context, final int msgType, String playLoad) {
        // Handles a single push: parses the string, reports a parse failure as error 1, and
        // otherwise shows or blocks the push.
        if (TextUtils.isEmpty(playLoad)) {
            SLog.error("BroadcastReceiver", "onReceiveMessage not support playLoad. msg:" + playLoad);
            return;
        }
        PushPayload pushPayload = PushPayload.parse(playLoad);
        if (pushPayload != null) {
            PushInfoStruct pushInfoStruct = new PushInfoStruct(pushPayload);
            // The result is 1 unless a debug build has the force-foreground flag set to TRUE,
            // which gives 0.
            int showType = (AppEnv.isAppRelease || DevPrefs.INSTANCE.getDebugForceForegroundPush().getValue() == null) ? 1 : (DevPrefs.INSTANCE.getDebugForceForegroundPush().getValue().equals(Boolean.TRUE) ? 0 : 1);
            // With showType 1, a push arriving while the app is in the foreground is blocked;
            // showType 0 lets it show.
            handleDeepLinkPush(context, pushInfoStruct, msgType, false,
                    showType != 0 && AppLifecycleManager.isInForeground());
            NotificationTracker.onPushHandled();
        } else {
            PushStat.INSTANCE.reportPushError(null, msgType, 1);
        }
    }

    //endregion

    //region 离线批量入口

    public static void handleOfflinePayloads(final Context context, final long uid, final int msgType, String[] pushPayloadStrs, final int page) {
        // Page 1 starts a new offline fetch, so flags and the cache left from the previous fetch
        // are discarded first.
        if (page == 1) {
            SLog.info("BroadcastReceiver", "offline: onReceive page==1 clear cache and reset params");
            offlineFetchFinished = false;
            notifyLimitReached = false;
            pendingMessages.clear();
        }
        if (pushPayloadStrs != null && pushPayloadStrs.length > 0) {
            // Counted before submitting, so a finish event arriving while this batch loads does
            // not release the cache early; OfflineBatchCallback decrements it.
            inFlightTasks++;
            // LaunchConfigLoader runs on the IO pool, and its PushState is passed to
            // OfflineBatchCallback.accept.
            TaskSource.getInstance().submit(TaskType.IO, new LaunchConfigLoader(uid, context), new OfflineBatchCallback(page, uid, pushPayloadStrs, msgType, context), null);
        } else {
            SLog.error("BroadcastReceiver", "offline: onReceive pushPayloadStrs is empty.");
        }
    }

    //endregion

    //region Finish 事件处理

    public static void onOfflineFetchFinished(Context context, long uid, boolean finish) {
        // finish=true closes the fetch; finish=false only resets the stored page for the uid on an
        // IO thread.
        if (finish) {
            SLog.info("BroadcastReceiver", "offline: onReceive offline fetch over, size : " + pendingMessages.size());
            offlineFetchFinished = true;
            showOfflinePushIfReady(context);
            NotificationTracker.onPushHandled();
        } else {
            TaskSource.getInstance().execute(TaskType.IO, new FinishMessageTask(uid));
        }
    }

    static void showOfflinePushIfReady(Context context) {
        // Both conditions must hold; otherwise offlineFetchFinished stays set, so a later check by
        // OfflineBatchCallback can still release the cache.
        if (offlineFetchFinished && inFlightTasks <= 0) {
            SLog.info("BroadcastReceiver", "offline: checkToShowOfflinePushNotify size : " + pendingMessages.size());
            if (pendingMessages.size() > 0) {
                try {
                    // Passes block=false and push type 0, and type 0 skips the login check in
                    // handleDeepLinkPush.
                    handleOfflinePushByFilter2(context, pendingMessages, false, (int) AccountManager2.INSTANCE.getUid(), 0);
                    // Runs only if filtering returns normally, so after an exception the cache is
                    // kept for a later check.
                    pendingMessages.clear();
                } catch (Exception e) {
                    SLog.error("BroadcastReceiver", "offline: checkToShowOfflinePushNotify failed: " + e);
                }
            }
            // Cleared after every check that passes the gate, even with an empty cache, so a later
            // release needs another finish event.
            offlineFetchFinished = false;
        }
    }

    //endregion

    //region 离线消息过滤展示

    /**
     * 按优先级排序后展示离线消息：最多弹出 3 条通知，官方消息只弹一条，前台时全部拦截
     */
    static void handleOfflinePushByFilter2(Context context, List<PushPayload> pushPayloads, boolean block, long uid, int msgType) {
        // pushId 14 gets priority 16 and everything else 100; the items are then walked in the
        // order PushMessageUtil.extractMessages returns.
        List<PushItem> pushItems = new ArrayList<>();
        for (PushPayload pushPayload : pushPayloads) {
            PushItem pushItem = new PushItem();
            pushItem.priority = pushPayload.pushId == 14 ? 16 : 100;
            pushItem.message = pushPayload;
            pushItems.add(pushItem);
        }
        List<PushPayload> list = PushMessageUtil.extractMessages(pushItems);
        int num = 0;
        boolean officialPushTiped = false;
        boolean batchCollectionPush = false;
        for (PushPayload pushPayload : list) {
            if (pushPayload != null) {
                boolean block2;
                // Example: five background payloads with no other blocking show the first three
                // and report the last two as filtered; any payload reached while the app is in the
                // foreground is blocked.
                if (num == 3 || AppLifecycleManager.isInForeground()) {
                    SLog.error("BroadcastReceiver", "offline: handleOfflinePushByFilter() has notify max count");
                    block2 = true;
                } else {
                    block2 = block;
                    // After one pushId 14 payload has been shown, further pushId 14 payloads are
                    // blocked.
                    if (officialPushTiped && pushPayload.pushId == 14) {
                        SLog.error("BroadcastReceiver", "offline: handleOfflinePushByFilter() official has notifyed ");
                        block2 = true;
                    }
                }
                PushInfoStruct pushInfoStruct = new PushInfoStruct(pushPayload);
                StringBuilder sb = new StringBuilder();
                sb.append(uid);
                // Only payloads actually shown count toward the limit of three; blocked ones do
                // not.
                if (handleDeepLinkPush(context, pushInfoStruct, msgType, batchCollectionPush, block2)) {
                    num++;
                    if (pushPayload.pushId == 14) officialPushTiped = true;
                    SLog.error("BroadcastReceiver", "offline: handleOfflinePushByFilter() official has notifyed count: " + num + " officialPushTiped: " + officialPushTiped);
                }
                // The first non-null payload is posted with batchCollectionPush false and all
                // later ones with true.
                batchCollectionPush = true;
            }
        }
    }

    /**
     * 不做数量过滤，逐条展示；前台时全部拦截
     */
    static void handleOfflinePushDirectly(Context context, List<PushPayload> pushPayloads, boolean block, long uid, int msgType) {
        // Shows each payload with no count limit; foreground state is checked per payload, so a
        // switch mid-loop blocks the rest.
        boolean batchCollectionPush = false;
        for (PushPayload pushPayload : pushPayloads) {
            if (pushPayload != null) {
                PushInfoStruct pushInfoStruct = new PushInfoStruct(pushPayload);
                if (AppLifecycleManager.isInForeground()) {
                    SLog.error("BroadcastReceiver", "ignore because offline page>0, isForeground, & msgType!=PUSH_TYPE_NOTIFY_OFFICIAL");
                    String.valueOf(uid);
                    handleDeepLinkPush(context, pushInfoStruct, msgType, batchCollectionPush, true);
                } else {
                    String.valueOf(uid);
                    handleDeepLinkPush(context, pushInfoStruct, msgType, batchCollectionPush, block);
                }
                batchCollectionPush = true;
            }
        }
    }

    //endregion

    //region 单条深链处理

    private static boolean handleDeepLinkPush(Context context, PushInfoStruct pushInfoStruct, int pushType, boolean batchCollectionPush, boolean block) {
        // Returns true only when the push was handed to PopViewShowUtil; each rejection is
        // reported to PushStat first.
        if (context == null) {
            SLog.error("BroadcastReceiver", "handleDeepLinkPush error, context is null. struct:" + pushInfoStruct + ", pushType:" + pushType);
            PushStat.INSTANCE.reportPushError(pushInfoStruct, pushType, 2);
            return false;
        }
        // A blocked push is reported as filter reason 1 and not shown.
        if (block) {
            SLog.error("BroadcastReceiver", "handleDeepLinkPush block. struct:" + pushInfoStruct + ", pushType:" + pushType);
            PushStat.INSTANCE.reportPushFilter(pushInfoStruct, pushType, 1);
            return false;
        }
        System.currentTimeMillis();
        // reserved is reset to 0 before the push is reported and shown.
        pushInfoStruct.reserved = 0;
        // While logged out, pushes are dropped as filter reason 2 unless pushType is 0 or the
        // payload's own type is 14 or 15.
        if (pushType != 0 && pushInfoStruct.getPushType() != 14 && pushInfoStruct.getPushType() != 15 && !AccountManager2.INSTANCE.isLogin()) {
            SLog.warn("BroadcastReceiver", "isLogin is false,ignore push");
            PushStat.INSTANCE.reportPushFilter(pushInfoStruct, pushType, 2);
            return false;
        }
        PushStat.INSTANCE.reportReceivePush(pushInfoStruct, pushType);
        PopViewShowUtil.show(context, pushType, batchCollectionPush, pushInfoStruct);
        return true;
    }

    //endregion

    //region 内部类

    final static class PushState {
        /**
         * Per-batch snapshot built by LaunchConfigLoader and read and updated by
         * OfflineBatchCallback; page mirrors the value in PushConfigStore.pageStore.
         */
        public int page;
        public boolean isForeground;
        public boolean isNotifyLimit;
        public int currentVersionCode;
        public int lastVersionCode;
    }

    //endregion
}

/*
 * Keeps the signed-in user's daily flower count, lets the user send flowers to a duet, and tracks
 * the pending tasks that can earn more flowers. Each public action first calls
 * ensureFlowerRecordUpdated, which fetches the count from the backend when the day has changed or
 * the count is unknown, and then refreshes the task list. sendFlowerToDuet checks the network and
 * the local count, then calls sendFlowerRequest, which turns the server reply into a number: zero
 * or more on success, a negative error code otherwise. On success it updates the shared per-duet
 * totals and lowers the local count. lastToastTime and lastErrorCode hold state across calls so
 * the same kind of error toast is not shown again within 3000 ms.
 */
package com.ralsavo.component.flower

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsavo.R
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.backend.proto.gift.ExtAttr
import com.ralsavo.component.backend.proto.gift.GetUserOwnFlowersReq
import com.ralsavo.component.backend.proto.gift.GetUserPendingTasksReq
import com.ralsavo.component.backend.proto.gift.NotifyTaskDoneReq
import com.ralsavo.component.backend.proto.gift.PCS_GetPendingTaskRes
import com.ralsavo.component.backend.proto.gift.PCS_GetUserOwnFlowerRes
import com.ralsavo.component.backend.proto.gift.PCS_NotifyTaskDoneRes
import com.ralsavo.component.backend.proto.gift.PCS_SendFlowerToDuetRes
import com.ralsavo.component.backend.proto.gift.PendingTask
import com.ralsavo.component.backend.proto.gift.SendFlowerToDuetReq
import com.ralsavo.component.backend.proto.gift.Task
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.stat.OperationStat
import com.ralsavo.util.Utils
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.bigohttp.net.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

object FlowerManager {

    /**
     * Created on first use with count -1, which means the count is not yet known. Only its own
     * update methods post to flowerCount.
     */
    val flowerRecord by lazy { FlowerRecord() }

    private val flowerCount = MutableLiveData<Int>()

    /** The user's flowers for today as [flowerRecord] last knew them. */
    fun flowerCount(): LiveData<Int> = flowerCount

    /**
     * SystemClock.elapsedRealtime() value, in milliseconds, of the last error toast shown.
     */
    private var lastToastTime: Long = 0
    /**
     * Code of the last error toast shown: a sendFlowerRequest result, or -2 for the local
     * not-enough-flowers check. The starting value 0 counts as a non-negative code, so the first
     * generic error is shown at once.
     */
    private var lastErrorCode = 0

    /**
     * 0 when the first setting is off, whatever the second one says; 1 when only the first is on;
     * 2 when both are on.
     */
    val sendFlowerMode: Int
        get() = if (SettingRepo.sendFlowerConfig) {
            if (SettingRepo.sendFlowerConfig2) {
                2
            } else {
                1
            }
        } else {
            0
        }

    /**
     * Runs on first access to the object. observeForever must be called on the main thread, so the
     * first access has to happen there. The observer is not tied to any lifecycle.
     */
    init {
        // 监听登录状态
        AccountManager2.getLoginState().observeForever(FlowerLoginObserver)

    }

    /**
     * Returns true only when the server accepts the gift. Every exit calls resultCallback once
     * with the same value as the return, and reports one stat event. Event7 marks success. Event8
     * carries a reason: 3 no network, 2 not enough flowers, 1 duet missing, 5 gifts forbidden, 4
     * any other error.
     */
    suspend fun sendFlowerToDuet(
        duetId: Long,
        num: Int,
        source: Int,
        extra1: Long? = null,
        extra2: Long? = null,
        extra3: Long? = null,
        limitReachedCallback: (() -> Unit)? = null,
        resultCallback: ((Boolean) -> Unit)? = null
    ): Boolean {

        // 送礼物上报：开始送花
        OperationStat.reportEvent6(duetId, source, extra1, extra2, extra3)

        // Checked before the count refresh, so an offline call never triggers a backend fetch.
        if (!NetworkUtils.isNetworkOnline()) {
            ToastUtils.showStringToast(R.string.str_sing_flower_case_not_net)
            resultCallback?.invoke(false)
            // 送礼物上报：送礼物失败（无网络）
            OperationStat.reportEvent8(3, duetId, source, extra1, extra2, extra3)
            return false
        }

        // If the fetch fails, count stays at -1 and the check below fails. For example, num 1
        // against count -1 takes the not-enough path.
        ensureFlowerRecordUpdated()
        if (flowerRecord.count < num) {
            // The task list comes from the last sync. When tasks exist, the caller gets
            // limitReachedCallback instead of a toast.
            if (hasTasks()) {
                limitReachedCallback?.invoke()
            } else {
                // 没有可以用的唱聊花了
                if (lastErrorCode != -2 || (SystemClock.elapsedRealtime() - lastToastTime > 3000L)) {
                    lastToastTime = SystemClock.elapsedRealtime()
                    lastErrorCode = -2
                    //唱聊花不足
                    ToastUtils.showStringToast(R.string.str_sing_flower_case_no_more)
                }
            }
            resultCallback?.invoke(false)
            // 送礼物上报：送礼物失败（花不足）
            OperationStat.reportEvent8(2, duetId, source, extra1, extra2, extra3)
            return false
        }

        val result = sendFlowerRequest(duetId, num)
        if (result >= 0) {
            // Adds to the shared per-duet total and passes the duet count through unchanged. For
            // example, 5 already shown plus num 3 publishes 8.
            val curNum = ShareDataBridge.getFlowerCountsLive().value?.get(duetId) ?: 0
            ShareDataBridge.updateDuetFlowers(mapOf(duetId to (curNum + num)), ShareDataBridge.duetCountLive.value ?: 0)
            // The local count is lowered by num. The remaining-flowers value from the server is
            // only used for its sign.
            flowerRecord.consumeCount(num)
            // 送礼物上报：送礼物成功
            OperationStat.reportEvent7(duetId, source, extra1, extra2, extra3)
            resultCallback?.invoke(true)
            return true
        } else {

            // -3 (duplicate) and -2 (server says not enough flowers) both fall into the else
            // branch and are reported as other errors.
            when (result) {
                // 唱聊不存在
                -6, -1 -> {
                    // -1 and -6 share one throttle. A repeat of either within 3000 ms is not
                    // shown; after any other code the toast shows at once.
                    if (lastErrorCode == -1 || lastErrorCode == -6) {
                        if (SystemClock.elapsedRealtime() - lastToastTime > 3000L) {
                            lastToastTime = SystemClock.elapsedRealtime()
                            lastErrorCode = result
                            ToastUtils.showStringToast(R.string.str_sing_flower_case_deleted)
                        }
                    } else {
                        lastToastTime = SystemClock.elapsedRealtime()
                        lastErrorCode = result
                        ToastUtils.showStringToast(R.string.str_sing_flower_case_deleted)
                    }
                    resultCallback?.invoke(false)
                    // 送礼物上报：送礼物失败（唱聊不存在）
                    OperationStat.reportEvent8(1, duetId, source, extra1, extra2, extra3)
                    return false
                }

                //房主设置了禁止送花
                -5 -> {
                    // Not shown only when the previous toast was also -5 and less than 3000 ms
                    // ago.
                    if (lastErrorCode == -5 && (SystemClock.elapsedRealtime() - lastToastTime <= 3000L)) {
                        // do nothing
                    } else {
                        lastToastTime = SystemClock.elapsedRealtime()
                        lastErrorCode = result
                        ToastUtils.showStringToast(R.string.str_sing_flower_case_private)
                    }
                    resultCallback?.invoke(false)
                    // 送礼物上报：送礼物失败（禁止送花）
                    OperationStat.reportEvent8(5, duetId, source, extra1, extra2, extra3)
                    return false
                }

                else -> {
                    // After a -1, -6, -5 or non-negative last code, the toast shows at once.
                    // Otherwise it waits for 3000 ms since the last toast. For example, a -4 at
                    // 1000 ms followed by a -4 at 2500 ms is not shown.
                    if (lastErrorCode == -1 || lastErrorCode == -6 || lastErrorCode >= 0 || lastErrorCode == -5) {
                        lastToastTime = SystemClock.elapsedRealtime()
                        lastErrorCode = result
                        ToastUtils.showStringToast(R.string.str_sing_flower_case_error)
                    } else {

                        if (lastErrorCode == -2 && (SystemClock.elapsedRealtime() - lastToastTime > 3000L)) {
                            lastToastTime = SystemClock.elapsedRealtime()
                            lastErrorCode = result
                            ToastUtils.showStringToast(R.string.str_sing_flower_case_error)
                        } else {

                            // 避免过于频繁的提示
                            if ((SystemClock.elapsedRealtime() - lastToastTime > 3000L)) {
                                lastToastTime = SystemClock.elapsedRealtime()
                                lastErrorCode = result
                                ToastUtils.showStringToast(R.string.str_sing_flower_case_error)
                            } else {
                                // do nothing
                            }
                        }
                    }

                    resultCallback?.invoke(false)
                    // 送礼物上报：送礼物失败（其他错误）
                    OperationStat.reportEvent8(4, duetId, source, extra1, extra2, extra3)
                    return false
                }
            }
        }
    }

    /**
     * Maps the reply as follows: resCode 101 gives -1, 102 gives -2, 103 gives -6, 104 gives -5, a
     * duplicated send gives -3, and a failure or missing data gives -4. Any other success returns
     * the server's remainingFlowers.
     */
    private suspend fun sendFlowerRequest(duetId: Long, num: Int): Int {
        val reqId = Utils.generateRandomId()
        val req = SendFlowerToDuetReq(duetId, num, reqId)

        val requestResult = when {
            // Uses a different NetworkUtils than sendFlowerToDuet. With no connection, no request
            // is sent and a Failure with -18080 is built, which leads to -4.
            !sg.bigo.common.NetworkUtils.isConnected() -> {
                val e = IOException("not net")
                Result2.Failure(errorCode = -18080, exception = e)
            }
            else -> suspendCancellableCoroutine<Result2<PCS_SendFlowerToDuetRes>> { httpClientProto.doBigoRequest(req, LoginResumeCallbackA(it)) }
        }

        // A 401 triggers the token-invalid handling first. The result is still mapped to -4 below.
        if (requestResult is Result2.Failure && requestResult.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }

        when (requestResult) {
            is Result2.Success -> {
                val res: PCS_SendFlowerToDuetRes = requestResult.data
                // resCode is checked before isBizSuccess, so these four codes win even if the
                // business result is otherwise marked as failed.
                if (res.resCode == 101) {
                    // 唱聊不存在
                    return -1
                } else if (res.resCode == 102) {
                    // 花不够
                    return -2
                } else if (res.resCode == 103) {
                    // 送花时id不在，报错
                    return -6
                } else if (res.resCode == 104) {
                    // 房间设置不允许送花
                    return -5
                }

                if (requestResult.isBizSuccess()) {
                    val data = res.data
                    if (data != null) {
                        if (data.duplicated) {
                            return -3
                        }
                        return data.remainingFlowers
                    }
                }
            }

            is Result2.Failure -> return -4
        }
        // Reached when a Success is not a business success or has no data.
        return -4
    }

    /**
     * Returns true only when the server sends bonus data that is not marked duplicated. In that
     * case bonusFlowers is added to the local count and the task list is refreshed. No connection,
     * a failure or a 401 returns false.
     */
    suspend fun takeTaskFlowers(taskId: Int): Boolean {
        ensureFlowerRecordUpdated()
        val req = NotifyTaskDoneReq(taskId)
        val resultWapper = when {
            !sg.bigo.common.NetworkUtils.isConnected() -> Result2.Failure(errorCode = -18080, exception = IOException("not net"))
            else -> suspendCancellableCoroutine<Result2<PCS_NotifyTaskDoneRes>> { httpClientProto.doBigoRequest(req, LoginResumeCallbackB(it)) }
        }
        if (resultWapper is Result2.Failure && resultWapper.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        when (resultWapper) {
            is Result2.Success -> {
                val res: PCS_NotifyTaskDoneRes = resultWapper.data
                val taskBonus = res.data ?: return false
                if (taskBonus.duplicated) {
                    return false
                }
                flowerRecord.addCount(taskBonus.bonusFlowers)
                syncTaskList()
                return true
            }
            is Result2.Failure -> {
            }
        }
        return false
    }

    /**
     * Read-only view of extAttrs from the last sync that received data. It is null until then.
     */
    val taskInfo: ExtAttr?
        get() {
            return taskInfo2
        }

    /**
     * Returns null with no connection, on a failure, or when the reply has no data.
     */
    private suspend fun getPendingGiftTask(): PendingTask? {
        ensureFlowerRecordUpdated()
        val req = GetUserPendingTasksReq()
        val resultWapper = when {
            !sg.bigo.common.NetworkUtils.isConnected() -> Result2.Failure(errorCode = -18080, exception = IOException("not net"))
            else -> suspendCancellableCoroutine<Result2<PCS_GetPendingTaskRes>> { httpClientProto.doBigoRequest(req, LoginResumeCallbackC(it)) }
        }
        if (resultWapper is Result2.Failure && resultWapper.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        when (resultWapper) {
            is Result2.Success -> {
                val res: PCS_GetPendingTaskRes = resultWapper.data
                val task = res.data
                if (task != null) {
                    return task
                }
            }
            is Result2.Failure -> {
            }
        }
        return null
    }

    /**
     * Returns flowersNum. Any failure is logged and gives -1, the same value FlowerRecord uses for
     * an unknown count.
     */
    private suspend fun fetchUserOwnFlower(): Int {
        val req = GetUserOwnFlowersReq()
        val resultWapper = when {
            !sg.bigo.common.NetworkUtils.isConnected() -> Result2.Failure(errorCode = -18080, exception = IOException("not net"))
            else -> suspendCancellableCoroutine<Result2<PCS_GetUserOwnFlowerRes>> { httpClientProto.doBigoRequest(req, LoginResumeCallbackD(it)) }
        }
        if (resultWapper is Result2.Failure && resultWapper.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        when (resultWapper) {
            is Result2.Success -> {
                val res: PCS_GetUserOwnFlowerRes = resultWapper.data
                val data = res.data
                if (data != null) {
                    return data.flowersNum
                }
            }

            is Result2.Failure -> {
            }
        }
        SLog.logDebug("FlowerManager", "fetch user own flower error")
        return -1
    }

    /**
     * Refetches when the record's calendar day differs from today or the count is unknown. For
     * example, a count stored at 23:59 is fetched again after midnight.
     */
    internal suspend fun ensureFlowerRecordUpdated() {
        if (flowerRecord.isDateChanged() || flowerRecord.count < 0) {
            // A failed fetch returns -1 and is not stored, so the next call fetches again.
            val fetched = fetchUserOwnFlower()
            if (fetched >= 0) {
                flowerRecord.updateCount(fetched)
                // Only after a stored count: the task fetch comes back here while the count is -1.
                syncTaskList()
            }
        }
    }

    private var taskInfo2: ExtAttr? = null

    /**
     * Written with .value, which LiveData only allows on the main thread, so syncTaskList must run
     * there.
     */
    private val mutableTaskList = MutableLiveData<List<Task>>()
    val taskList: LiveData<List<Task>> = mutableTaskList
    var job: Job? = null

    /**
     * When the fetch returns null, the previous list and taskInfo are kept. The debug preferences
     * replace the server tasks with a single preset task, and the first flag wins. extAttrs always
     * comes from the server reply.
     */
    suspend fun syncTaskList() {
        getPendingGiftTask()?.let { data ->
            if (DevPrefs.debugTaskFirstUse.value == true) {
                val arrayList = java.util.ArrayList<Task>()
                val i = Task(33, 1)
                arrayList.add(i)
                mutableTaskList.value = arrayList
            } else if (DevPrefs.debugTaskDailySign.value == true) {
                val arrayList2 = java.util.ArrayList<Task>()
                val i2 = Task(66, 2)
                arrayList2.add(i2)
                mutableTaskList.value = arrayList2
            } else {
                mutableTaskList.value = data.tasks ?: emptyList()
            }
            taskInfo2 = data.extAttrs
        }
    }

    /**
     * True only when a list is loaded and no task in it has id 2. A null list gives false; for
     * example, a list holding only task 33 gives true.
     */
    fun isTaskTwoNotDone(): Boolean {
        return !(taskList.value?.map { it.taskId }
            ?.contains(2) ?: true)
    }

    /**
     * Null when no list is loaded or no task matches.
     */
    fun findTask(taskId: Int): Task? {
        return taskList.value?.find { it.taskId == taskId }
    }

    /**
     * False for both a list that was never loaded and an empty list.
     */
    fun hasTasks(): Boolean {
        val data = taskList.value
        return data != null && data.size > 0
    }

    class FlowerRecord {

        /**
         * Calendar of the last server count. It is null until the first update and after reset.
         */
        private var lastUpdated: Calendar? = null

        var count = -1
            private set

        /**
         * Compares era, year and day of year in the device's default time zone. A null lastUpdated
         * counts as changed.
         */
        fun isDateChanged(): Boolean {
            val now = Calendar.getInstance()
            val last = lastUpdated
            return last == null || last[Calendar.ERA] != now[Calendar.ERA] || last[Calendar.YEAR] != now[Calendar.YEAR] || last[Calendar.DAY_OF_YEAR] != now[Calendar.DAY_OF_YEAR]
        }

        /**
         * Only this method sets lastUpdated, so consumeCount and addCount never push back the next
         * daily refetch. postValue lets it be called from any thread.
         */
        fun updateCount(count: Int) {
            this.count = count
            lastUpdated = Calendar.getInstance()
            flowerCount.postValue(this.count)
        }

        /**
         * No lower bound is applied here. sendFlowerToDuet calls it only after checking that count
         * >= num.
         */
        fun consumeCount(num: Int) {
            count -= num
            flowerCount.postValue(this.count)
            SLog.logDebug("FlowerManager", "send flower to duet, num -$num, rest = $count")
        }

        fun addCount(num: Int) {
            count += num
            flowerCount.postValue(this.count)
        }

        /**
         * Does not post to flowerCount, so observers keep the last value. The next
         * ensureFlowerRecordUpdated refetches because count is -1 and lastUpdated is null.
         */
        fun reset() {
            count = -1
            lastUpdated = null
        }
    }

}

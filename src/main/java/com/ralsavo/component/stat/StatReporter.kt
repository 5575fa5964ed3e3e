/*
 * Sends analytics events through BLiveStatisSDK with the current open id attached under open_id.
 * The id is read from AccountManager2 when the object is first used and can be replaced with
 * setOpenId. Initialisation also posts LoginStateRunnable to the main thread.
 */
package com.ralsavo.component.stat

import com.ralsavo.component.account.AccountManager2
import java.util.HashMap
import sg.bigo.common.ThreadUtils
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.sdk.blivestat.BLiveStatisSDK

object StatReporter {

  private var openId: String = AccountManager2.getOpenId()

  @JvmStatic
  fun setOpenId(openId: String) {
    this.openId = openId
  }

  init {
    ThreadUtils.runOnMainThread(LoginStateRunnable)
  }

  @JvmStatic
  fun addCommonParams(params: HashMap<String, String>) {
    putOpenId(params)
  }

  @JvmStatic
  fun reportEventDefer(eventId: String, info: Map<String, String>) {
    // Copies info so the caller's map is not changed; an open_id already in info is overwritten.
    val params = HashMap(info)
    putOpenId(params)
    BLiveStatisSDK.instance().reportGeneralEventDefer(eventId, params)
  }

  @JvmStatic
  fun reportEventImmediately(eventId: String, info: Map<String, String>) {
    val params = HashMap(info)
    putOpenId(params)
    BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, params)
  }

  @JvmStatic
  fun reportEventBatch(eventId: String, eventList: List<Map<String, String>>) {
    // Runs as a background task and does not call putOpenId here.
    TaskSource.getInstance().execute(TaskType.BACKGROUND, EventListReporterTask(eventList, eventId))
  }

  @JvmStatic
  private fun putOpenId(params: HashMap<String, String>) {
    params["open_id"] = openId
  }
}

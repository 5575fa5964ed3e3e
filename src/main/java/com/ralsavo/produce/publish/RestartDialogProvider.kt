/*
 * Builds a dialog that confirms a restart of recording but does not show it, so the caller must
 * show the returned dialog.
 */
package com.ralsavo.produce.publish

import com.ralsavo.produce.R
import com.ralsavo.produce.record.RecordLauncher
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.headset.HeadSetUtil
import sg.bigo.common.AppContext

internal class RestartDialogProvider(private val activity: AudioPublishActivity) :
  () -> CommonDialog {
  override fun invoke(): CommonDialog {
    val commonDialog = CommonDialog(activity)
    commonDialog.configDialogInfo(content = activity.getString(R.string.produce_sure_to_restart),
        confirmBtnTextContent = activity.getString(R.string.produce_restart), confirmCb = { view ->
          activity.getViewModelOf().produceSongData.value?.also { ps ->
            activity.getPublishContext().stopPlayback()
            // After saving, recording relaunches with the same song id, sing type, start and end
            // times, plus the current tab and activity ids; nothing restarts when there is no song
            // data.
            activity.runAfterSave {
              RecordLauncher.launch(activity, ps.songId, ps.singType, ps.startTime, ps.endTime,
                  activity.getFromTabId(), activity.getActivityId())
            }
          }
          ProduceStat.setAction(116)
          val restartStat = ProduceStat.actionStat()
          restartStat.put("headset", if (HeadSetUtil.isHeadsetConnected(AppContext.getContext())) 1 else 2)
          restartStat.report()
        }, dismissCb = { isShowing ->
          if (!isShowing) {
            // Dismissal reports action 117.
            ProduceStat.setAction(117)
            ProduceStat.actionStat().report()
          }
        })
    return commonDialog
  }
}

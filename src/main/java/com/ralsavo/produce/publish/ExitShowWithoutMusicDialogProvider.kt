/*
 * Builds and immediately shows a dialog that offers to continue without music or to quit, and its
 * confirm, cancel and dismiss callbacks each lead to a different exit and statistic.
 */
package com.ralsavo.produce.publish

import com.ralsavo.produce.R
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

internal class ExitShowWithoutMusicDialogProvider(private val activity: AudioPublishActivity) :
  () -> CommonDialog {
  override fun invoke(): CommonDialog {
    val commonDialog = CommonDialog(activity)
    commonDialog.configDialogInfo(content = activity.getString(R.string.produce_try_without_music_tip),
        confirmBtnTextContent = activity.getString(R.string.produce_to_without_music), confirmCb = { view ->
        if (activity.getViewModelOf().produceSongData.value != null) {
          activity.getPublishContext().stopPlayback()
          activity.runAfterSave(exitRecordAction(activity))
        }
        ProduceStat.setAction(509)
        ProduceStat.actionStat().report()
      }, cancelBtnText = activity.getString(R.string.produce_quit),
        cancelCb = {
            commonDialog.dismiss()
            activity.finish()
        }, dismissCb = { isShowing ->
        if (!isShowing) {
          ProduceStat.setAction(510)
          ProduceStat.actionStat().report()
        }
      })
    commonDialog.showWithHint()
    return commonDialog
  }
}

/*
 * Claims a task's flower reward and updates the reward dialog to match. A task missing its id or
 * reward amount, or a claim that FlowerManager rejects, only shows a failure toast. On success the
 * confirm button label changes and the dialog closes. The reward amount is posted on the
 * bonus-flowers event bus, and an action-5 stat carrying that amount is reported. With an anchor
 * view, the dialog shrinks toward the anchor and the amount is posted from the animation's end
 * callback.
 */
package com.ralsavo.home.widget

import android.view.View
import com.ralsavo.component.backend.proto.gift.Task
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.home.R
import com.ralsavo.stat.FlowerStat
import com.ralsavo.util.ToastUtil
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.mobile.android.aab.res.ResourceUtils

suspend fun collectFlowReward(
  dialog: SFlowRewardDialog,
  anchor: View?,
  task: Task
) {
  val taskId = task.taskId
  val taskReward = task.bonusFlowers
  // 任务无效
  if (taskId == null || taskReward == null) {
    ToastUtil.show(R.string.home_str_flower_tip_get_reward_fail)
    return
  }
  // 领取花儿，成功
  if (FlowerManager.receiveReward(taskId)) {
    // 更新弹窗按钮文案
    dialog.getBinding()?.let {
      it.btnConfirm?.text = ResourceUtils.getString(R.string.home_str_flower_reward_dialog_confirm_btn_collected)
    }
    // 更新花儿数量
    if (anchor != null) {
      // The anchor's center, in window coordinates, becomes the point the dialog shrinks toward.
      val location = IntArray(2)
      anchor.getLocationInWindow(location)
      dialog.dismissAllowingStateLossAnimation(
        location[0] + anchor.width / 2,
        location[1] + anchor.height / 2
      ) {
        LiveEventBus.get<Int>("key_update_bonus_flowers_count").post(taskReward)
      }
    } else {
      LiveEventBus.get<Int>("key_update_bonus_flowers_count").post(taskReward)
      dialog.dismissAllowingStateLoss()
    }
    // 埋点
    FlowerStat.action().set(5)
    FlowerStat.bonusFlowers().set(taskReward)
    FlowerStat.report()
  } else {
    // 领取失败
    ToastUtil.show(R.string.home_str_flower_tip_get_reward_fail)
  }
}

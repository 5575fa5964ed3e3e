package com.ralsavo.produce.detail.component

import com.ralsavo.component.backend.proto.produce.DuetDetailInfo
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.util.FlowerUtils

internal class FlowerSendLambda(
    private val postId: Long,
    private val duetInfo: DuetDetailInfo?,
    private val comp: ControlViewComp
) {
    suspend operator fun invoke() {
        val toUid = duetInfo?.posterUid
        val songId = duetInfo?.songId?.toLongOrNull()
        val mediaDuration = comp.binding.playInfo.videoPlayerLayout.duration
        // With no flowers left but flower tasks open, the app would open the tasks' page (PageRouter), which exists
        // nowhere: the manager's own message is all that shows.
        val sendSuccess = FlowerManager.sendFlowerToDuet(
            postId,
            1,
            15,
            toUid,
            songId,
            mediaDuration.toLong()
        )
        if (sendSuccess) {
            if (SettingRepo.sendFlowerConfig2) {
                // the popup takes no touches: sending more is another tap on the flower button
                val popup = comp.flowerView ?: SendFlowerPopup(comp.activity).also { comp.flowerView = it }
                if (popup.isShowing) popup.resetAnimation() else popup.showAtAnchor(comp.binding.root)
            } else {
                FlowerUtils.playFlowerAnimation(comp.binding.flowerAnimView, comp.activity, false)
            }
        }
    }
}

package com.ralsavo.produce.detail.component

import com.ralsavo.component.backend.proto.produce.DuetDetailItem
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.router.page.PageRouter
import com.ralsavo.ui.widget.flower.SendFlowerListener
import com.ralsavo.ui.widget.flower.SendFlowerPopupWindow
import com.ralsavo.util.FlowerAnimHelper

internal class FlowerSendLambda(
    private val postId: Long,
    private val duetInfo: DuetDetailItem?,
    private val comp: ControlViewComp
) {
    suspend operator fun invoke() {
        val toUid = duetInfo?.getOwnerUid()
        val songId = duetInfo?.getSongId()?.toLongOrNull()
        val mediaDuration = comp.binding.audioPlayer.playerView.duration
        val sendSuccess = FlowerManager.sendFlower(
            postId,
            1,
            15,
            toUid,
            songId,
            mediaDuration,
            { comp.w()?.let { sendPage ->
                PageRouter.open(sendPage, 15)
            }}
        )
        if (sendSuccess) {
            if (SettingRepo.sendFlowerConfig2) {
                if (comp.flowerView == null) {
                    comp.flowerView = SendFlowerPopupWindow(comp.activity)
                    comp.flowerView?.setListener(object : SendFlowerListener {
                        override fun onSendMore() {
                            comp.binding.ivSendFlower.performClick()
                        }
                    })
                    comp.flowerView?.show(comp.binding.root)
                } else {
                    comp.flowerView?.show()
                }
            } else {
                FlowerAnimHelper.show(comp.binding.flowerAnimView, comp.activity, false)
            }
        }
    }
}

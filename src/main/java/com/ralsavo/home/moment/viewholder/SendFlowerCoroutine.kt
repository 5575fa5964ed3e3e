/*
 * Reports a flower-send action to the stat modules, asks FlowerManager to send a flower to the
 * moment's author, then starts an animation only if that call returned true. FlowerManager
 * receives a SendFlowerTip and a SendFlowerResultCallback built on this object, and both reach the
 * holder through it.
 */
package com.ralsavo.home.moment.viewholder

import android.view.View
import com.facebook.common.util.UriUtil
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.component.stat.commit
import com.ralsavo.home.R
import com.ralsavo.home.stat.MomentStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.FlowerStat

/**
 *送花动作协程
 */
internal class SendFlowerCoroutine(
    private val thisRun: Long,
    val holder: MomentViewHolder,
) {
    public suspend fun run() {
        FlowerStat.report(1, 3, 2, FlowerStat.extraParam())
        // The flower count is set to 1 before commit so that the committed report carries it.
        FlowerStat.flowerCount().set(1)
        FlowerStat.commit()
        MomentStat.reportSendFlower(
            thisRun,
            statSource(holder).info().source(),
            holder.tabType(),
        )

        // A tabType of 1 gives source 14, and any other tab gives 1.
        val source = if (holder.tabType() == 1) {
            14
        } else {
            1
        }

        // Data may be null here, and then null uid and pageId go to FlowerManager.
        val data = holder.momentDataWithState()
        // A play position is passed only when the current song's id equals the author's momentId,
        // otherwise 0.
        val sendFlowerSuccess = FlowerManager.sendFlower(
            thisRun,
            1,
            source,
            data?.authorInfo()?.uid(),
            data?.authorInfo()?.pageId(),
            if (SongPlayer.currentSong()?.songId() == data?.authorInfo()?.momentId()) SongPlayer.playPosition() else 0,
            SendFlowerTip(this),
            SendFlowerResultCallback(this),
        )

        // On false, run returns with no animation. Otherwise SettingRepo.sendFlowerConfig chooses
        // between the global flower animation and the local webp one.
        if (!sendFlowerSuccess) {
            return
        }

        // 送礼物成功之后，开启动画
        if (SettingRepo.sendFlowerConfig) {
            // 全局送花动画
            holder.momentDataWithState()?.let { flowerManager(holder).showFlowerFor(it.authorInfo().momentId()) }
        } else {
            // 直接使用Fresco的动画
            holder.binding().ivFlowWebpIcon.setAniListener(FlowAniListener(this))
            // The webp view is shown and the static icon is hidden, after the listener is set and
            // before the animation resource starts.
            holder.binding().ivFlowWebpIcon.setVisibility(View.VISIBLE)
            holder.binding().ivFlowIcon.setVisibility(View.INVISIBLE)
            holder.binding().ivFlowWebpIcon.setAnimRes(UriUtil.getUriForResourceId(R.raw.add_flower), null, true)
        }
    }
}

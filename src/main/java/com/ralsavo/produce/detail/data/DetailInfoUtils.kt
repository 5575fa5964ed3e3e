package com.ralsavo.produce.detail.data

import com.ralsavo.produce.detail.model.DetailInfoWithState

object DetailInfoUtils {
    /** A detail the player can work with: it names its duet and the duet's audio. */
    fun isValid(info: DetailInfoWithState) = info.duetInfo.duetId != null && !info.duetInfo.duetUrl.isNullOrEmpty()
}

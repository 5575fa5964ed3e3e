package com.ralsavo.produce.detail.model

import com.ralsavo.component.backend.proto.produce.DuetDetailInfo

/**
 * A duet's detail as the detail screen shows it: the backend's [duetInfo], the player id it was loaded under, and the
 * player's [status] for it (0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 stopped, 6 failed).
 */
class DetailInfoWithState(val duetInfo: DuetDetailInfo, val playId: Long, var status: Int) {
    /** 1 while the audio downloads, 2 once it is there. */
    var loadingState = 0
    var coverUrl: String? = duetInfo.coverImage
}

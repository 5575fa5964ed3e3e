/*
 * Request body that reports a duet play; it sends the duet ID and a unique ID supplied by the
 * caller.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class NotifyPlayDuetRequest(
    @SerializedName("duet_id") private val duetId: Long,
    @SerializedName("unique_id") private val uniqueId: String
) : BaseRequest("/user/notify-play-duet")

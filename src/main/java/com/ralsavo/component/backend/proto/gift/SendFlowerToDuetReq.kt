/*
 * Builds the send-flower request carrying the duet id, the number of flowers and a caller-chosen
 * unique id.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class SendFlowerToDuetReq(
    @SerializedName("duet_id")
    private val duetId: Long,
    @SerializedName("num")
    private val num: Int,
    @SerializedName("unique_id")
    private val uniqueId: String
) : BaseRequest("/gift/send-flower-to-duet")

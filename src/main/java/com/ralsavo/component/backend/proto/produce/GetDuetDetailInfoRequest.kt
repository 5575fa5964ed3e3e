/*
 * Request body for the duet detail endpoint; it sends the wanted IDs as the duet_ids JSON array.
 */
package com.ralsavo.component.backend.proto.produce

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetDuetDetailInfoRequest(
    @SerializedName("duet_ids") private val duetIds: Array<Long>
) : BaseRequest("/detail/get-duet-detail-info")

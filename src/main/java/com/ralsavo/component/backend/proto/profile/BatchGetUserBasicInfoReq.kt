/*
 * Request whose Gson-serialized "uids" list of user ids goes to the batch basic-info path.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class BatchGetUserBasicInfoReq(
        @SerializedName("uids") val uids: List<Long>
) : BaseRequest("/user/batch-get-user-basic-info")

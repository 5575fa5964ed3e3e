/*
 * Payload that maps each user ID, held as a string key, to that user's basic info.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.userinfo.UserInfo

data class BatchGetUserBasicInfoResponseData(
    @SerializedName("uid_2_basic_info") val uid2BasicInfo: HashMap<String, UserInfo>? = null
)

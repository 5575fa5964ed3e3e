/*
 * Request body that deletes one user song by duet ID; the ID defaults to null.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class DelMySongRequest(
    @SerializedName("duet_id") private val duetId: Long? = null
) : BaseRequest("/user/del-my-song")

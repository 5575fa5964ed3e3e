/*
 * Request carrying a uid and an app id, sent to the URL that AppEnv.getWebTokenUrl returns when
 * the object is constructed.
 */
package com.ralsavo.component.backend.proto.token

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.env.AppEnv

class SessionTokenReq(
        @SerializedName("uid") private var uid: Long,
        @SerializedName("appid") private var appId: Int
) : BaseRequest(AppEnv.getWebTokenUrl())

/*
 * Song deletion payload that carries a nullable total from the server.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName

data class DelMySongResponseData(
    @SerializedName("total") val total: Long? = null
)

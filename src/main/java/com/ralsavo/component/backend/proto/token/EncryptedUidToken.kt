/*
 * Token that is valid only while cryptUid is non-empty, createTs is positive, and fewer than
 * expired milliseconds (seven days) have passed since createTs.
 */
package com.ralsavo.component.backend.proto.token

import com.google.gson.annotations.SerializedName

/**
 * Description: 加密后的uid及其创建时间与有效期
 */
class EncryptedUidToken(@SerializedName("crypt_uid") val cryptUid: String?,
                        @SerializedName("create_ts") val createTs: Long) {
    companion object {

    }

    @SerializedName("expired") private val expired: Long = 604800000L // 7 天

    fun isValid() = !cryptUid.isNullOrEmpty() && createTs > 0 && (expired > 0 && System.currentTimeMillis() - createTs < expired)
}

package com.ralsavo.component.backend.proto.token

import com.google.gson.annotations.SerializedName

/**
 * Description: 加密后的uid
 */
data class EncryptUid(@SerializedName("encrypted_uid") var encrypted_uid: String? = null)

/*
 * Gson-read payload holding only "country_code", null when the JSON omits it.
 */
package com.ralsavo.component.backend.proto.stat

import com.google.gson.annotations.SerializedName

data class ClientInfoResult(
        @SerializedName("country_code") var countryCode: String? = null
)

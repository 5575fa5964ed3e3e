/*
 * Response with the same shape as PCS_ResetPasswordRes: rescode plus a nullable cookie.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_ResetPhonePasswordRes(
    @SerializedName("cookie")
    val cookie: String? = null
) : BaseLoginRes()

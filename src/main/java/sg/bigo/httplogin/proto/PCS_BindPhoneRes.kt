/*
 * Response holding phone, uid, phone_cookie, cookie and next_step on top of the inherited rescode,
 * each mapped by the listed JSON key.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_BindPhoneRes(
    @SerializedName("phone")
    val phone: Long = 0L,
    @SerializedName("uid")
    val uid: Long = 0L,
    @SerializedName("phone_cookie")
    val phoneCookie: String? = null,
    @SerializedName("cookie")
    val cookie: String? = null,
    @SerializedName("next_step")
    val nextStep: Int = 0
) : BaseLoginRes()

/*
 * Response of a third-party login: openid, uid, user_data, err_info, cookie, next_step and
 * is_registration on top of the inherited rescode; string fields are nullable, the others default
 * to 0 or false.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_ThirdPartyLoginRes(
    @SerializedName("openid")
    val openid: String? = null,
    @SerializedName("uid")
    val uid: Long = 0L,
    @SerializedName("user_data")
    val userData: String? = null,
    @SerializedName("err_info")
    val errInfo: String? = null,
    @SerializedName("cookie")
    val cookie: String? = null,
    @SerializedName("next_step")
    val nextStep: Int = 0,
    @SerializedName("is_registration")
    val isRegistration: Boolean = false
) : BaseLoginRes()

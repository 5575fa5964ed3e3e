/*
 * Response adding uid, err_info, cookie and next_step to the inherited rescode; the strings are
 * nullable and the numbers default to 0.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_PasswordLoginRes(
    @SerializedName("uid")
    val uid: Long = 0L,
    @SerializedName("err_info")
    val errInfo: String? = null,
    @SerializedName("cookie")
    val cookie: String? = null,
    @SerializedName("next_step")
    val nextStep: Int = 0
) : BaseLoginRes()

/*
 * Response adding only a nullable cookie to the inherited rescode.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_ResetPasswordRes(
    @SerializedName("cookie")
    val cookie: String? = null
) : BaseLoginRes()

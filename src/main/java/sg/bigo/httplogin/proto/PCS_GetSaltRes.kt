/*
 * Response adding a nullable salt string to the inherited rescode.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class PCS_GetSaltRes(
    @SerializedName("salt")
    val salt: String? = null,
) : BaseLoginRes()

/*
 * Request posted to /delete-user-by-pin-code under loginFrontUrl, carrying phone and pincode under
 * those same JSON keys.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class DeleteUserByPinCodeReq : BaseRequest() {
    @SerializedName("phone")
    private val phone: Long = 0L

    @SerializedName("pincode")
    private val pincode: Int = 0

    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/delete-user-by-pin-code"
}

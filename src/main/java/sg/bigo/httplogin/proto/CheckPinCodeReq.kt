/*
 * Request posted to the /check-pin-code path under loginFrontUrl, serialized with the JSON keys
 * phone and pincode.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class CheckPinCodeReq : BaseRequest() {
    @SerializedName("phone")
    private val phone: Long = 0L

    @SerializedName("pincode")
    private val pincode: Int = 0

    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/check-pin-code"
}

/*
 * Request posted to /get-pin-code under loginFrontUrl; lang, type and bitflag come from the
 * caller, while phone is declared 0 and platform is always sent as 2.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class GetPinCodeReq(
    @SerializedName("lang")
    private val lang: Int,
    @SerializedName("type")
    private val type: Int,
    @SerializedName("bitflag")
    private val bitflag: Int
) : BaseRequest() {
    @SerializedName("phone")
    private val phone: Long = 0L

    @SerializedName("platform")
    private val platform: Int = 2

    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/get-pin-code"
}

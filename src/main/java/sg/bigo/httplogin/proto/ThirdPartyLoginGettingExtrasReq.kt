/*
 * Request posted to /third-party-login-getting-extras that wraps a whole ThirdPartyLoginReq under
 * the key req; it implements JsonSerializable directly instead of extending BaseRequest.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.result.JsonSerializable

class ThirdPartyLoginGettingExtrasReq(
    @SerializedName("req")
    private val req: ThirdPartyLoginReq
) : JsonSerializable {
    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/third-party-login-getting-extras"
}

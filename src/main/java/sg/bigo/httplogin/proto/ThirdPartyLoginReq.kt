/*
 * Request posted to /third-party-login under loginFrontUrl with an integer type, an OAuthInfo
 * object and an integer login pattern, under the keys type, oauth and login_pattern.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class ThirdPartyLoginReq(
    @SerializedName("type")
    private val type: Int,
    @SerializedName("oauth")
    private val oauth: OAuthInfo,
    @SerializedName("login_pattern")
    private val loginPattern: Int
) : BaseRequest() {
    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/third-party-login"
}

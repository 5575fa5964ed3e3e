/*
 * Bind-phone request body: the constructor sets type and login_pattern, BaseRequest adds seqid,
 * appid and client_info, and getUrl points at the bind-phone path under the login front URL.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class BindPhoneRequest(
    @SerializedName("type") private val type: Int,
    @SerializedName("login_pattern") private val loginPattern: Int
) : BaseRequest() {

    /**
     * These body fields keep their null or zero defaults because nothing in this class assigns
     * them, so every instance serializes them unchanged.
     */
    @SerializedName("account") private val account: String? = null
    @SerializedName("uid") private val uid: Long = 0
    @SerializedName("cookie") private val cookie: String? = null
    @SerializedName("phone") private val phone: Long = 0
    @SerializedName("pincode") private val pincode: Int = 0
    @SerializedName("operation") private val operation: Int = 0
    @SerializedName("auth_type") private val authType: Int = 0
    @SerializedName("oauth") private val oauth: OAuthInfo? = null
    @SerializedName("phone_cookie") private val phoneCookie: String? = null


    override fun getUrl(): String = "${HttpLoginConfig.loginFrontUrl}/bind-phone"
}

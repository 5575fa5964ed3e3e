/*
 * Request posted to /get-salt under loginFrontUrl carrying an account string and its type, with
 * generate always sent as false.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig

class GetSaltReq(
    @SerializedName("account")
    private val account: String,
    @SerializedName("type")
    private val type: Int
) : BaseRequest() {
    @SerializedName("generate")
    private val generate: Boolean = false

    override fun getUrl(): String = HttpLoginConfig.loginFrontUrl + "/get-salt"
}

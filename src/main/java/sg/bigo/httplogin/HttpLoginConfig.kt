/*
 * Holds process-wide login settings that init sets in a single call. Until init runs, reading
 * client throws, reading the lateinit clientInfoBuilder throws, and the other values keep their
 * defaults of false, an empty string and 0.
 */
package sg.bigo.httplogin

import okhttp3.OkHttpClient
import sg.bigo.httplogin.proto.ClientInfo

object HttpLoginConfig {
    @JvmStatic
    var isDebug: Boolean = false
        private set

    @JvmStatic
    var loginFrontUrl: String = ""
        private set

    @JvmStatic
    var appId: Int = 0
        private set

    private var clientValue: OkHttpClient? = null

    @JvmStatic
    val client: OkHttpClient
        get() = clientValue
            ?: throw IllegalArgumentException("should call BigoHttpLogin.init() first")

    @JvmStatic
    lateinit var clientInfoBuilder: () -> ClientInfo

    @JvmStatic
    fun init(
        appId: Int,
        client: OkHttpClient,
        loginFrontUrl: String,
        isDebug: Boolean,
        clientInfoBuilder: () -> ClientInfo
    ) {
        // The private setters make init the only way to change these values from outside.
        this.clientValue = client
        this.appId = appId
        this.loginFrontUrl = loginFrontUrl
        this.isDebug = isDebug
        this.clientInfoBuilder = clientInfoBuilder
    }
}

/*
 * Packs the login options into one bit mask for the server: 0x01 when enabled, and each option
 * that is true ORs in its own bit.
 */
package sg.bigo.httplogin.consts

class LoginOptions @JvmOverloads constructor(private val enabled: Boolean = true) {
    /// 强制登录
    private val forceLogin = false
    /// 免pin码注册
    private val skipVerify = false
    /// 使用第三方方式登录，如openid登录
    private val thirdParty = false
    /// 自动登录
    private val autoLogin = false
    /// 是否需要保活
    private val keepSession = false
    /// 安全登录
    private val secure = false

    /**
     * With every option false as declared, enabled = true yields 0x01 and enabled = false yields
     * 0.
     */
    fun getFlags(): Int {
        var v = if (enabled) 0x01 else 0x0
        if (forceLogin)
            v = v or 0x08
        if (skipVerify)
            v = v or 0x10
        if (thirdParty)
            v = v or 0x40
        if (autoLogin)
            v = v or 0x80
        if (keepSession)
            v = v or 0x100
        if (secure)
            v = v or 0x200
        return v
    }
}

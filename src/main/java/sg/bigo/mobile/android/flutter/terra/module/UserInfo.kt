/*
 * User details exposed to the bridge; only uid and the login flag have setters here, and getValue
 * packs all five fields into a new map on each call.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class UserInfo : Wrapped {
    private var name: String = ""
    private var uid = 0L
    private var isLogin = false
    private var token = ""
    private var extra: HashMap<String, Any?> = HashMap()

    fun setUid(uid: Long) {
        this.uid = uid
    }

    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
    }

    override fun getValue(): Any {
        return hashMapOf(
            "name" to name,
            "uid" to uid,
            "isLogin" to isLogin,
            "token" to token,
            "extra" to extra
        )
    }
}

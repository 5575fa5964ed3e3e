package com.imo.android.imoim.sso

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the IMO app's single sign-on (IMO is another company's app, not here): [install] puts
 * package com.imo.android.imoim with its SsoSplashActivity into Robolectric's package manager, and
 * [answer] plays the app's part once the login screen started its sign-on request: like the IMO app
 * after its user agreed, it hands back result 200 with a new one-time token ("res_token"), through
 * the activity result. It keeps each token with the challenge of the request and its user
 * ([account]), which the login front stand-in asks through [redeem]. The installed app also takes a text
 * share (ACTION_SEND of text/plain, as the app's share to imo sends it) in its [SHARE_ACTIVITY].
 */
class ImoSsoApp(val account: String = "imo-user-1") {
    class Grant(val challenge: String, val account: String)

    private val grants = ConcurrentHashMap<String, Grant>()

    fun install(app: Application) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE }
        })
        pm.addActivityIfNotPresent(ComponentName(PACKAGE, SSO_ACTIVITY))
        // a default activity of the package, as the app's check for an installed imo resolves it
        pm.addIntentFilterForActivity(ComponentName(PACKAGE, SSO_ACTIVITY), IntentFilter().apply { addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addActivityIfNotPresent(ComponentName(PACKAGE, SHARE_ACTIVITY))
        pm.addIntentFilterForActivity(ComponentName(PACKAGE, SHARE_ACTIVITY), IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /**
     * Answers the sign-on request [activity] started; [token] is what comes back (a new grant unless a
     * test hands in another). Returns the token.
     */
    fun answer(activity: Activity, token: String? = null): String {
        val request = shadowOf(activity).nextStartedActivityForResult?.intent ?: error("no sign-on request")
        check(request.component?.className == SSO_ACTIVITY && request.getStringExtra("key_scope") != null) { "not an SSO request: $request" }
        val answer = token ?: UUID.randomUUID().toString().also {
            grants[it] = Grant(request.getStringExtra("key_challenge")!!, account)
        }
        shadowOf(activity).receiveResult(request, 200, Intent().putExtra("res_token", answer))
        return answer
    }

    /** The grant of a token, once: a token is good for one sign-in. */
    fun redeem(token: String): Grant? = grants.remove(token)

    companion object {
        const val PACKAGE = "com.imo.android.imoim"
        const val SSO_ACTIVITY = "com.imo.android.imoim.sso.SsoSplashActivity"
        const val SHARE_ACTIVITY = "com.imo.android.imoim.share.ShareReceiverActivity"
    }
}

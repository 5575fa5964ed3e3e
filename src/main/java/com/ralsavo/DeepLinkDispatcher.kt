/*
 * Turns an incoming app link into a screen launch, and reports whether the link was acted on.
 * dispatch is the entry point. It rejects links with no host, and while no account is logged in it
 * saves the link and opens the login page instead. Logged-in links go to handleUri, which chooses
 * a branch by the link's host. Each branch reads its query parameters, fills an SRouter route, the
 * web page screen or a Flutter profile call, and starts it. Any exception thrown while reading
 * parameters or launching is caught inside handleUri and turned into a false result.
 */
package com.ralsavo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.deeplink.DeepLinkUtils
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Routes deep links either to a login screen (if not logged in) or handles them directly.
 */
object DeepLinkDispatcher {
    /**
     * Returns false only for a null link or an empty host. The logged-out path always returns
     * true, because opening the login page counts as handled.
     */
    @JvmStatic
    fun dispatch(ctx: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        val host = uri.host
        if (host.isNullOrEmpty()) return false
        if (!AccountManager2.isLogin()) {
            SLog.dumpDebug("deeplink", "go to login: $uri")
            // The full link string is handed to DeepLinkUtils before the login screen opens, so it
            // is stored ahead of the task being cleared.
            DeepLinkUtils.putDeepLink(uri.toString())
            // NEW_TASK lets ctx be a non-Activity context, and CLEAR_TASK removes whatever screens
            // were already in the task.
            val builder = SRouter.getInstance().route("/login/login_page")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The link's own "link" parameter, when present, rides along to the login page as a
            // separate extra.
            uri.getQueryParameter("link")?.let { builder.putStringExtra("key_login_one_link", it) }
            builder.start(ctx)
            return true
        }
        return handleUri(ctx, uri)
    }

    /**
     * Returns true once a screen launch has been requested, and false for an unknown host, missing
     * required parameters, or a caught exception.
     */
    @JvmStatic
    fun handleUri(ctx: Context, uri: Uri): Boolean {
        return try {
            SLog.dumpDebug("deeplink", "deeplink: $uri")
            when (uri.host) {
                "detail" -> {
                    // A missing duet_id returns false, while a non-numeric one throws and ends in
                    // the catch block. A bad "from" quietly becomes 1.
                    val duetId = uri.getQueryParameter("duet_id")?.toLong() ?: return false
                    val from = uri.getQueryParameter("from")?.toIntOrNull() ?: 1
                    SRouter.getInstance().route("/produce/audioDetail")
                        .putLongExtra("duet_id", duetId)
                        .putIntExtra("from", from)
                        .putIntExtra("notification", 1)
                        .start(ctx)
                    true
                }

                "market" -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val appUrl = "https://play.google.com/store/apps/details?id=" + uri.getQueryParameter("pkg_name")
                    intent.data = Uri.parse(appUrl)
                    // Pinning the Play Store package means resolveActivity only succeeds when that
                    // store app is installed; otherwise the same store URL opens in WebActivity.
                    intent.`package` = "com.android.vending"
                    val pm = ctx.packageManager
                    // With no PackageManager nothing is launched, yet the branch still reports
                    // true.
                    if (pm != null) {
                        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            ctx.startActivity(intent)
                        } else {
                            WebActivity.launch((ctx as Activity), appUrl, "market", true, true)
                        }
                    }
                    true
                }

                "tab" -> {
                    // Each of these is optional and is only added to the route when present. A
                    // non-numeric value throws, so "tab_id=x" returns false through the catch
                    // block.
                    val tabId = uri.getQueryParameter("tab_id")?.toInt()
                    val homeTabId = uri.getQueryParameter("home_tab_id")?.toInt()
                    val from = uri.getQueryParameter("from")?.toInt()
                    SRouter.getInstance().route("/feat/home").also { b ->
                        tabId?.let { b.putIntExtra("key_init_song_tab", it) }
                        homeTabId?.let { b.putIntExtra("key_init_home_tab", it) }
                        from?.let { b.putIntExtra("key_init_home_from", it) }
                    }.start(ctx)
                    true
                }

                "audit" -> {
                    val recording = uri.getQueryParameter("recording")
                    val publishTime = uri.getQueryParameter("publish_time")
                    val handingTime = uri.getQueryParameter("handing_time")
                    val duetId = uri.getQueryParameter("duet_id")
                    // Without a recording value the link still counts as handled and opens home.
                    // The other three values may be null when passed on.
                    if (recording.isNullOrBlank()) {
                        SRouter.getInstance().route("/feat/home").start(ctx)
                    } else {
                        SRouter.getInstance().route("/produce/auditDetail")
                            .putStringExtra("recording", recording)
                            .putStringExtra("publish_time", publishTime)
                            .putStringExtra("handing_time", handingTime)
                            .putStringExtra("duet_id", duetId)
                            .start(ctx)
                    }
                    true
                }

                "web" -> {
                    // Both a missing link and an empty one return false.
                    val link = uri.getQueryParameter("link") ?: return false
                    // toBoolean gives true only for "true" in any letter case, so "1" or "yes"
                    // mean false.
                    val hideTitle = uri.getQueryParameter("hide_title_bar")?.toBoolean() ?: false
                    val toHome = uri.getQueryParameter("to_home")?.toBoolean() ?: false
                    val from = uri.getQueryParameter("from") ?: ""
                    if (link.isNotEmpty()) {
                        WebActivity.launch((ctx as Activity), link, from, hideTitle, toHome)
                        true
                    } else {
                        false
                    }
                }

                "record" -> {
                    val itemId = uri.getQueryParameter("id")?.toLong()
                    val itemType = uri.getQueryParameter("type")?.toInt()
                    val title = uri.getQueryParameter("title")
                    val singerName = uri.getQueryParameter("singer")
                    val activityId = uri.getQueryParameter("activity_id")
                    // An absent or empty sourceFrom becomes 3, while a non-numeric one throws.
                    val sourceFrom = uri.getQueryParameter("sourceFrom")
                        ?.takeIf { !TextUtils.isEmpty(it) }
                        ?.toInt() ?: 3
                    val activityOneLink = uri.getQueryParameter("activity_onelink")
                    // Both id and type are required, so "id=5" with no type returns false before
                    // any route is built.
                    if (itemId == null || itemType == null) return false
                    SRouter.getInstance().route("/produce/audioRecord")
                        .putLongExtra("item_id", itemId)
                        .putIntExtra("item_type", itemType)
                        .putStringExtra("title", title)
                        .putStringExtra("singer_name", singerName)
                        .putBooleanExtra("from_deeplink")
                        .putSerializableExtra("activity_id", activityId?.toLong())
                        .putIntExtra("sing_source", sourceFrom)
                        .putStringExtra("activity_onelink", activityOneLink)
                        .start(ctx)
                    true
                }

                "profile" -> {
                    // toLongOrNull makes a non-numeric uid return false directly, without going
                    // through the catch block.
                    val uid = uri.getQueryParameter("uid")?.toLongOrNull() ?: return false
                    val singleMode = uri.getQueryParameter("single") == "1"
                    val channel = uri.getQueryParameter("source")
                    val duetId = uri.getQueryParameter("duet_id")?.toLongOrNull()
                    // Another user's uid, or single=1, opens the Flutter profile. The current
                    // user's own uid without single opens home tab 2, carrying duet_id if it
                    // parsed.
                    if (uid != AppEnv.getUid() || singleMode) {
                        // The source value is compared with each ProfileSource's getValue(). With
                        // no source, or no match, FlowerPush is used; a non-numeric source throws.
                        val profileSource = ProfileSource.values().find {
                            channel != null && it.getValue() == channel.toInt()
                        } ?: ProfileSource.FlowerPush
                        getFlutterFeat().openProfileFrom(uid, profileSource, duetId)

                        val autoFollow = uri.getQueryParameter("auto_follow")?.toBoolean() ?: false
                        if (uid != AppEnv.getUid() && autoFollow) {
                            // The follow runs in a new Main-thread coroutine that nothing cancels.
                            // It only starts for other users when auto_follow is "true", and
                            // handleUri has already returned true by the time it runs.
                            CoroutineScope(Dispatchers.Main).launch { followProfilePage(uid, channel) }
                        }
                    } else {
                        SRouter.getInstance().route("/feat/home").also { b ->
                            b.putIntExtra("key_init_home_tab", 2)
                            duetId?.let { b.putLongExtra("duet_id", it) }
                        }.start(ctx)
                    }
                    true
                }

                "login" -> {
                    // dispatch only calls handleUri once the user is logged in, so through
                    // dispatch this host yields false. Only direct callers can reach the launch.
                    if (!AccountManager2.isLogin()) {
                        SRouter.getInstance().route("/login/login_page").start(ctx)
                        true
                    } else {
                        false
                    }
                }

                "flower" -> {
                    val toUid = uri.getQueryParameter("to_uid")?.toLong()
                    val curUid = AccountManager2.getUid()
                    // The link is acted on only when to_uid matches the logged-in account's uid; a
                    // missing to_uid also returns false.
                    if (toUid == null || toUid != curUid) {
                        SLog.logDebug("DeepLink", "flower is not send to current user")
                        false
                    } else {
                        // Title and flower text arrive Base64-encoded
                        val fromUid = uri.getQueryParameter("from_uid")?.toLong()
                        val title64 = uri.getQueryParameter("title")
                        val flowerStr64 = uri.getQueryParameter("flower_str")
                        val recvId = uri.getQueryParameter("recv_id")
                        // Flag 0 is Base64.DEFAULT. A missing value becomes an empty string, and
                        // invalid Base64 throws into the catch block.
                        val title = title64?.let { String(Base64.decode(it, 0)) }.orEmpty()
                        val flowerStr = flowerStr64?.let { String(Base64.decode(it, 0)) }.orEmpty()

                        // audioDetailSwitch chooses the destination. The audio detail page
                        // defaults duet_id to 0 and from to 8, while the fallback opens home with
                        // song tab 2.
                        val builder = if (SettingRepo.audioDetailSwitch) {
                            val duetId = uri.getQueryParameter("duet_id")?.toLongOrNull() ?: 0L
                            val from = uri.getQueryParameter("from")?.toIntOrNull() ?: 8
                            SRouter.getInstance().route("/produce/audioDetail")
                                .putLongExtra("duet_id", duetId)
                                .putIntExtra("from", from)
                                .putIntExtra("notification", 1)
                        } else {
                            SRouter.getInstance().route("/feat/home").putIntExtra("key_init_song_tab", 2)
                        }
                        // The same flower extras are added to whichever destination was chosen
                        // above.
                        builder
                            .putBooleanExtra("flower")
                            .putSerializableExtra("from_uid", fromUid)
                            .putStringExtra("title", title)
                            .putStringExtra("flower_str", flowerStr)
                            .putStringExtra("recv_id", recvId)
                            .start(ctx)
                        true
                    }
                }

                else -> false
            }
        } catch (e: Exception) {
            // The exception is logged together with the full link, and the link is reported as not
            // handled.
            SLog.printWarn("deeplink", "deeplink: $uri", e)
            false
        }
    }
}

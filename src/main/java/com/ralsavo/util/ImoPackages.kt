/*
 * Finds which of a known set of imo client packages are installed and shares an app link as plain
 * text to the best-ranked one. packageVersions, chosen once from a dev setting, limits which
 * packages are looked for, and packageIds gives the ranking used to sort them. shareToImo builds
 * the link with fixed query parameters and appends the encrypted uid when a valid one is stored.
 * Otherwise it shows a loading dialog and hands the rest to a coroutine. When no client is
 * installed, it opens the download screen instead.
 */
package com.ralsavo.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.ralsavo.component.backend.proto.token.EncryptedUidToken
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.HostReplaceHelper
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.ui.dialog.LoadingDialog
import com.ralsavo.ui.imo.ImoDownloadActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.httplogin.ext.gsonIns
import sg.bigo.kt.coroutine.AppDispatchers

object ImoPackages {
    /**
     * Rank by package name; lower ranks sort first, so the main client is preferred when several
     * are installed.
     */
    val packageIds: Map<String, Int> = mapOf(
        "com.imo.android.imoim" to 0,
        "com.imo.android.imoimbeta" to 1,
        "com.imo.android.imoimlite" to 2,
        "com.imo.android.imoimhd" to 3,
        "com.imo.android.imoimalpha" to 4,
        "com.imo.android.aabtest" to 5,
    )

    // The dev setting selects a single package; unset or "0" selects all, any other value none
    val packageVersions: Map<String, Int> = when (DevPrefs.imoType.value) {
        "1" -> mapOf("com.imo.android.imoim" to 2024)
        "2" -> mapOf("com.imo.android.imoimbeta" to 2037)
        "3" -> mapOf("com.imo.android.imoimalpha" to 2025)
        "4" -> mapOf("com.imo.android.imoimhd" to 2380)
        "5" -> mapOf("com.imo.android.aabtest" to 2025)
        // Computed once when the object is first used, so a later change to the dev setting only
        // applies after a restart; only the keys of this map are read in this object.
        null, "0" -> mapOf(
            "com.imo.android.imoim" to 2024,
            "com.imo.android.imoimbeta" to 2037,
            "com.imo.android.imoimalpha" to 2025,
            "com.imo.android.imoimhd" to 2380,
            "com.imo.android.imoimlite" to Int.MAX_VALUE,
            "com.imo.android.aabtest" to 2025,
        )
        else -> emptyMap()
    }

    /**
     * Returns true at the first candidate for which the package manager resolves an activity with
     * MATCH_DEFAULT_ONLY; this is a different check from the PackageUtils one in
     * getInstalledImoPackages.
     */
    fun isImoInstalled(ctx: Context): Boolean {
        for ((packageName, _) in packageVersions) {
            val intent = Intent().setPackage(packageName)
            if (ctx.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) return true
        }
        return false
    }

    fun getInstalledImoPackages(ctx: Context): List<PackageInfo> {
        val ret = ArrayList<PackageInfo>()
        val packageManager = ctx.packageManager
        for ((packageName, _) in packageVersions) {
            if (PackageUtils.isAppInstalled(ctx, packageName)) {
                // getPackageInfo throws NameNotFoundException if the package is removed between
                // the check and this call.
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                ret.add(packageInfo)
            }
        }
        // Sorting by packageIds rank makes list.first() in shareToImo the most preferred installed
        // client.
        if (ret.size > 1) ret.sortWith(ImoPackageComparator())
        return ret
    }

    fun shareToImo(ctx: Context, duetId: Long? = null, shareUrl: String? = null) {
        val list = getInstalledImoPackages(ctx)
        if (list.isEmpty()) {
            ImoDownloadActivity.start(ctx)
            return
        }
        // Falls back to the app-wide share URL; if host replacement yields null, the base is empty
        // and the link becomes just the query string.
        var url = HostReplaceHelper.replaceHost(shareUrl ?: AppEnv.shareUrl) ?: ""
        var temp = ""
        val hasVote = url.contains("#/")
        if (hasVote) {
            val suffixIndex = url.indexOf("#/")
            temp = url.substring(suffixIndex)
            url = url.substring(0, suffixIndex)
        }
        val link = StringBuilder(url).run {
            // Uses "&" when the base already has a query string, otherwise starts one with "?".
            if (contains("?")) {
                append("&")
            } else {
                append("?")
            }
            append("from_type=9")
            append("&language=" + Utils.getLanguage(AppContext.getContext()))
            duetId?.let { append("&duet_id=$duetId") }
            this
        }
        val imoPackage = list.first()
        SLog.dumpDebug("ImoPackage", "imo [version] = ${imoPackage.versionCode}, [package] = ${imoPackage.packageName}")
        // The stored uid is JSON; Gson returns null for a null or empty preference, which sends
        // the share down the coroutine path below.
        val uid = gsonIns.fromJson(AppPrefs.storageCryptUid, EncryptedUidToken::class.java)
        if (uid != null && uid.isValid()) {
            link.append("&uid=${uid.cryptUid}")
            if (hasVote) {
                link.append(temp)
            }
            sharePackage(ctx, link.toString(), imoPackage.packageName)
            return
        }
        // Wrapping uid in a Ref.ObjectRef gives the coroutine a mutable slot; ShareToImoCollector
        // reads element from such a holder with !!, so it must be set before a success status
        // arrives.
        val loading = LoadingDialog(ctx)
        CoroutineScope(AppDispatchers.dispatcher()).launch {
            shareToImoFlow(Ref.ObjectRef<EncryptedUidToken?>().apply { element = uid }, loading, link, hasVote, temp, ctx, imoPackage)
        }
    }

    fun sharePackage(ctx: Context, link: String, packageName: String): Boolean {
        return startShareIntent(ctx, link, packageName)
    }

    private fun startShareIntent(ctx: Context, link: String, packageName: String): Boolean {
        SLog.logDebug("ImoPackage", "share to imo $packageName with $link ")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra("share_from", "ksing")
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        shareIntent.setPackage(packageName)
        // Starts the activity only when the target package resolves this ACTION_SEND text intent;
        // otherwise it returns false and shares nowhere else.
        if (shareIntent.resolveActivityInfo(ctx.packageManager, 0) != null) {
            ctx.startActivity(shareIntent)
            return true
        }
        return false
    }
}

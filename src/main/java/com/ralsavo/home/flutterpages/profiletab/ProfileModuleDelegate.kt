package com.ralsavo.home.flutterpages.profiletab

import androidx.fragment.app.FragmentActivity
import com.ralsavo.component.backend.BackendSession
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoRequest
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.http.httpClientProto
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.api.HttpCallback
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.kyiv.KyivErrors
import sg.bigo.kyiv.MethodRegistry
import sg.bigo.kyiv.handler.MethodHandler
import sg.bigo.mobile.android.flutter.terra.TerraMethodCall
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.TerraResult

/**
 * Routes Flutter channel calls named "<module name>/<method>" to ProfileModule. The Flutter-side
 * names are the contract and often differ from the handler names (statusBarColor goes to
 * setStatusBarLight), so rename handlers freely but never the strings. A new method needs both a
 * branch here and a line in registerMethods.
 */
open class ProfileModuleDelegate(module: TerraModule) : MethodHandler {
    /**
     * Set only after initModule returns, so if initModule throws, the next call tries again.
     */
    private var initialized = false
    private val module: ProfileModule = module as ProfileModule

    // Initializes the module on the first channel call.
    private fun ensureInitialized() {
        if (!initialized) {
            module.initModule()
            initialized = true
        }
    }

    /**
     * Method names are all distinct, so the order of the branches does not change the result. Each
     * branch initializes the module first, then hands the call and its wrapped result to one
     * handler that must reply to Flutter.
     */
    final override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val methodResult = result
        if ("${ProfileModule.getModuleName()}/openAudioDetailActivity" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openAudioDetail(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/checkShowFollowGuide" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.checkShowFollowGuide(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showSendFlowerPopup" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // Kept in a local so the coroutine below uses the module this delegate was built with.
            val worldProfileModule = this.module
            val callback = TerraResult<Any>(methodResult)
            val topActivity = AppContext.getCurrentActivity()
            // The popup needs a FragmentActivity to get lifecycleScope(); the launched block
            // sends the reply through callback.
            val activity: FragmentActivity? = topActivity as? FragmentActivity
            if (activity != null) {
                activity.lifecycleScope().launch(block = `ProfileModule$showSendFlowerPopup$$inlined$let$lambda$1`(activity, null, worldProfileModule, callback) as suspend CoroutineScope.() -> Unit)
            }
            return
        }
        if ("${ProfileModule.getModuleName()}/sendFlowerToDuet" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.sendFlowerToDuet(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchImoFriendsNum" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getFriendsStorageId(call, TerraResult<Long>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchFollowCount" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getFollowCount(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/playMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.reportDuetPlay(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/resumePlayMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.resumeMusic(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchSendFlowerModel" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getFlowerCount(call, TerraResult<Int>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/statusBarColor" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.setStatusBarLight(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchUserRecvFlowers" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getRecvFlowers(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/openActivityUrl" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openWebPage(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/pausePlayMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.pauseMusic(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/stopPlayMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.stopMusic(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getMusicStatus" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // This is the only branch that calls the module instance instead of the ProfileModule
            // companion, so it acts on the module passed to the constructor.
            this.module.getPlayingStatus(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchUserInfo" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            val methodResultCallback = TerraResult<Any>(methodResult)
            // uids must arrive as a list of Long values. The cast is unchecked, so wrong element
            // types only fail later, where they are read. An absent or null list gets the "uids is
            // null" error, while an empty list is sent as it is.
            val arrayList = call.argument("uids") as java.util.ArrayList<Long>?
            if (arrayList != null) {
                val it = arrayList
                // The request and the callback get the same list, so the callback sees exactly the
                // uids that were asked for.
                val things = BatchGetUserBasicInfoRequest(it)
                val companion = BackendSession
                val batchUserInfoCallback: HttpCallback<BatchGetUserBasicInfoResponse> = BatchUserInfoCallback(it, methodResultCallback)
                // Without a network the request is never sent. The callback still runs, with a
                // null response, so BatchUserInfoCallback must handle null and still reply to
                // Flutter.
                if (!NetworkUtils.isNetworkAvailable()) {
                    // -18080 is reported to the callback when there is no network
                    batchUserInfoCallback.onResult(-18080, null)
                    return
                }
                // HttpResponseWrapper carries the proto response to batchUserInfoCallback, which
                // sends the result to Flutter.
                httpClientProto.doBigoRequest(things, HttpResponseWrapper(batchUserInfoCallback), null)
                return
            }
            // Flutter always gets a reply, even when uids is missing.
            methodResultCallback.error("uids is null", null)
            return
        }
        if ("${ProfileModule.getModuleName()}/delPlayMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.deletePlayMusic(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchMySongs" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getMySongList(call, TerraResult<String>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/isShowSingSameSongBtn" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.checkSingSameSongBtn(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showUserFlowers" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showUserFlowers(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/checkIsImoFriends" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.checkIsImoFriends(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showBottomAlertView" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showBottomAlertDialog(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/notifyPlayDuet" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.notifyPlayDuet(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/onReportPageResume" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.reportPageStat(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/updateRelation" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.updateRelation(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/shareMusic" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openSongDetail(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showAlertView" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showAlertDialog(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getSettingRepoCfg" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getSettingSwitch(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/switchToHomeTab" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.switchTab(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/updateMusicInfo" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.downloadResource(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getRelation" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getRelation(call, TerraResult(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/openRecordActivity" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openAudioRecord(call, TerraResult(methodResult))
            return
        }
        // Reached only for names with no branch above. The error's code field carries the method
        // name.
        KyivErrors.reportMissingMethod()
        methodResult.error("no reg method ${methodCall.method}", "", null)
    }

    /**
     * The same delegate handles every name, and each string must match its branch in onMethodCall
     * exactly.
     */
    final override fun registerMethods() {
        MethodRegistry.register("${ProfileModule.getModuleName()}/openAudioDetailActivity", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/checkShowFollowGuide", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/showSendFlowerPopup", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/sendFlowerToDuet", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchImoFriendsNum", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchFollowCount", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/playMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/resumePlayMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchSendFlowerModel", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/statusBarColor", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchUserRecvFlowers", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/openActivityUrl", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/pausePlayMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/stopPlayMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/getMusicStatus", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchUserInfo", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/delPlayMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/fetchMySongs", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/isShowSingSameSongBtn", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/showUserFlowers", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/checkIsImoFriends", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/showBottomAlertView", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/notifyPlayDuet", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/onReportPageResume", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/updateRelation", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/shareMusic", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/showAlertView", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/getSettingRepoCfg", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/switchToHomeTab", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/updateMusicInfo", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/getRelation", this)
        MethodRegistry.register("${ProfileModule.getModuleName()}/openRecordActivity", this)
    }
}

/*
 * Dispatches the profile page's Flutter method-channel calls to ProfileModule. register() binds 32
 * names, each prefixed with ProfileModule.getModuleName(), to this one delegate. handle() checks
 * the incoming name against each of them in turn, runs initModule() on the wrapped instance once
 * before the first matched call, and passes a ValueReader over the arguments plus a ResultSender,
 * so the called function sends the reply. Most branches call functions through the ProfileModule
 * type; getMusicStatus and showSendFlowerPopup use the instance held here. Two branches do their
 * own work: one launches a coroutine on the current activity, and one sends a batch user-info
 * request.
 */
package com.ralsavo.home.flutterpages.profiletab

import androidx.fragment.app.FragmentActivity
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoReq
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.http.httpClientProto
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.api.HttpCallback
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.KyivPlugin
import sg.bigo.kyiv.bridge.MethodDelegate
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ResultSender

/**
 * The constructor casts the TerraModule to ProfileModule, so passing any other module type fails
 * at construction with a ClassCastException.
 */
open class ProfileModuleDelegate(module: TerraModule) : MethodDelegate {
    /**
     * Guards initModule() on the held instance. It is set only after initModule() returns, so a
     * throwing initModule() is retried on the next matched call.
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
     * The branches are plain string comparisons tried in source order, and the names do not
     * repeat. A call therefore reaches exactly one branch or the error reply at the end. Each
     * matched branch returns at once after handing off the call.
     */
    final override fun handle(methodCall: MethodCall, result: MethodChannel.Result) {
        val methodResult = result
        if ("${ProfileModule.getModuleName()}/openAudioDetailActivity" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // Where ResultSender has no explicit type argument, the reply type is inferred from
            // the parameter of the called function.
            ProfileModule.openAudioDetail(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/checkShowFollowGuide" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // Unlike the friends tab delegate, this name is handed to the module without reading
            // the guide rectangle here.
            ProfileModule.checkShowFollowGuide(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showSendFlowerPopup" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // Captures the instance so the coroutine calls showSendFlowerPopup on the initialized
            // module, not through the type.
            val worldProfileModule = this.module
            val callback = ResultSender<Any>(methodResult)
            val topActivity = AppContext.getCurrentActivity()
            // The popup needs a FragmentActivity to get lifecycleScope(); the launched block
            // sends the reply through callback.
            val activity: FragmentActivity? = topActivity as? FragmentActivity
            if (activity != null) {
                // handle() returns before the popup finishes, and the reply arrives later from
                // inside the coroutine. The coroutine runs under the activity's lifecycle scope,
                // so it is cancelled when that lifecycle is destroyed.
                activity.lifecycleScope().launch { worldProfileModule.showSendFlowerPopup(activity, callback) }
            } else {
                // Reached both when there is no current activity and when the current activity is
                // not a FragmentActivity.
                callback.error("activity is null", null)
            }
            return
        }
        if ("${ProfileModule.getModuleName()}/sendFlowerToDuet" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.sendFlowerToDuet(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchImoFriendsNum" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // The channel name and the function name differ here. fetchImoFriendsNum goes to
            // getFriendsStorageId, and Flutter receives a Long.
            ProfileModule.getFriendsStorageId(call, ResultSender<Long>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchFollowCount" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getFollowCount(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/playMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // playMusic goes to reportDuetPlay. Search by the branch, not by matching names, when
            // tracing a Flutter call.
            ProfileModule.reportDuetPlay(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/resumePlayMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.resumeMusic(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchSendFlowerModel" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // fetchSendFlowerModel is answered by getFlowerCount with an Int reply, not a
            // structured model.
            ProfileModule.getFlowerCount(call, ResultSender<Int>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/statusBarColor" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // statusBarColor is served by setStatusBarLight.
            ProfileModule.setStatusBarLight(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchUserRecvFlowers" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getRecvFlowers(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/openActivityUrl" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openWebPage(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/pausePlayMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.pauseMusic(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/stopPlayMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.stopMusic(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getMusicStatus" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // Like the popup branch, this calls the held instance rather than a function on the
            // type.
            this.module.getPlayingStatus(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchUserInfo" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            val methodResultCallback = ResultSender<Any>(methodResult)
            // A missing or null uids argument skips the request and gets the "uids is null" error.
            val arrayList = call.get<Any?>("uids") as java.util.ArrayList<Long>?
            if (arrayList != null) {
                val it = arrayList
                val things = BatchGetUserBasicInfoReq(it)
                // BatchUserInfoCallback receives the same uid list that goes into the request,
                // along with the sender that replies to Flutter.
                val batchUserInfoCallback: HttpCallback<BatchGetUserBasicInfoResponse> = BatchUserInfoCallback(it, methodResultCallback)
                // When offline, the request is skipped and the failure code is delivered to the
                // same callback synchronously. Flutter is then answered through one path for both
                // offline and failed requests.
                if (!NetworkUtils.isNetworkAvailable()) {
                    // -18080 is reported to the callback when there is no network
                    batchUserInfoCallback.onResult(-18080, null)
                    return
                }
                // HttpResponseWrapper adapts the callback to the request call. The reply to
                // Flutter comes asynchronously from BatchUserInfoCallback, after handle() has
                // already returned.
                httpClientProto.doBigoRequest(things, HttpResponseWrapper(batchUserInfoCallback), null)
                return
            }
            methodResultCallback.error("uids is null", null)
            return
        }
        if ("${ProfileModule.getModuleName()}/delPlayMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.deletePlayMusic(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/fetchMySongs" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // fetchMySongs is served by getMySongList, and the reply is a String.
            ProfileModule.getMySongList(call, ResultSender<String>(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/isShowSingSameSongBtn" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.checkSingSameSongBtn(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showUserFlowers" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showUserFlowers(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/checkIsImoFriends" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.checkIsImoFriends(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showBottomAlertView" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showBottomAlertDialog(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/notifyPlayDuet" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.notifyPlayDuet(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/onReportPageResume" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // The page-resume report goes to reportPageStat.
            ProfileModule.reportPageStat(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/updateRelation" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.updateRelation(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/shareMusic" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // shareMusic is handled by openSongDetail.
            ProfileModule.openSongDetail(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/showAlertView" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.showAlertDialog(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getSettingRepoCfg" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // getSettingRepoCfg maps to getSettingSwitch.
            ProfileModule.getSettingSwitch(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/switchToHomeTab" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // switchToHomeTab maps to switchTab.
            ProfileModule.switchTab(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/updateMusicInfo" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            // updateMusicInfo is handled by downloadResource.
            ProfileModule.downloadResource(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/getRelation" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.getRelation(call, ResultSender(methodResult))
            return
        }
        if ("${ProfileModule.getModuleName()}/openRecordActivity" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            ProfileModule.openAudioRecord(call, ResultSender(methodResult))
            return
        }
        KyivManager.isDebugMode()
        // Any name that reaches this point gets an error whose code includes the method name, with
        // an empty message and no details.
        methodResult.error("no reg method ${methodCall.method}", "", null)
    }

    /**
     * The 32 names here match the 32 branches in handle() one to one. Adding a call means adding
     * both a registration here and a branch there.
     */
    final override fun register() {
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/openAudioDetailActivity", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/checkShowFollowGuide", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/showSendFlowerPopup", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/sendFlowerToDuet", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchImoFriendsNum", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchFollowCount", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/playMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/resumePlayMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchSendFlowerModel", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/statusBarColor", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchUserRecvFlowers", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/openActivityUrl", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/pausePlayMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/stopPlayMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/getMusicStatus", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchUserInfo", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/delPlayMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/fetchMySongs", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/isShowSingSameSongBtn", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/showUserFlowers", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/checkIsImoFriends", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/showBottomAlertView", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/notifyPlayDuet", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/onReportPageResume", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/updateRelation", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/shareMusic", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/showAlertView", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/getSettingRepoCfg", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/switchToHomeTab", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/updateMusicInfo", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/getRelation", this)
        KyivPlugin.registerHandler("${ProfileModule.getModuleName()}/openRecordActivity", this)
    }
}

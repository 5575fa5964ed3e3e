/*
 * Answers the Flutter profile page's calls on the native side. Each companion handler reads named
 * arguments through the long and int helpers, filling in defaults for missing keys. It then sends
 * a backend request, launches a coroutine on the shared scope, shows a dialog, drives SongPlayer
 * or routes to another screen, and finally answers through its ResultSender. Backend replies reach
 * Dart through DataCallback, or through the HttpResponseWrapper then BatchUserInfoCallback chain.
 * Events to the page all go out through broadcast under the "profile/" prefix.
 */
package com.ralsavo.home.flutterpages.profiletab

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonElement
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.backend.proto.profile.GetFollowCountRequest
import com.ralsavo.component.backend.proto.profile.GetMySongListRequest
import com.ralsavo.component.backend.proto.profile.GetUserRecvFlowersRequest
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.duet.DuetManager
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.dialog.AnimFlowerDialog
import com.ralsavo.ui.dialog.BottomMenuDialog
import com.ralsavo.ui.dialog.SystemRemindDialog
import com.ralsavo.ui.dialog.content.DialogContent
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.friends.FriendsCacheRepo
import com.ralsavo.ui.friends.storage.FriendsPrefs
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.util.CodeMapper
import com.ralsavo.util.DuetNotifier
import com.ralsavo.util.ImoPackages
import com.ralsavo.util.statusbar.StatusBarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.arch.result.Result2
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.api.HttpCallback
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.kt.coroutine.AppDispatchers
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.broadcaster
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The Flutter profile page's native side: each method answers one call ProfileModuleDelegate
 * routes from the Dart end, and the companion's notify/refresh members broadcast to the page.
 */
class ProfileModule : TerraModule() {

    /**
     * Gives callers a public way to run the base TerraModule's onInit hook.
     */
    fun initModule() = onInit()

    /** The song player's state (0 idle ... 3 playing, 4 paused, 5 stopped), the playing duet and where it is. */
    fun getPlayingStatus(call: ValueReader<*>, result: ResultSender<Map<String, Any?>>) {
        // duet_id is null when SongPlayer has no current resource, because of the safe call on
        // currentRes. The other three values are read from SongPlayer one after another.
        result.success(
            mapOf(
                "state" to SongPlayer.playState(),
                "duet_id" to SongPlayer.currentRes?.getKey(),
                "position" to SongPlayer.playPosition(),
                "duration" to SongPlayer.getDuration()
            )
        )
    }

    /**
     * The cached popup; it is reused only while it belongs to the same activity as the current
     * call.
     */
    private var sendFlowerPopup: SendFlowerPopup? = null

    /**
     * Shows the send-flower combo over the page, as a flower sent from a detail or moment row does (another show while
     * it shows counts up), and answers with how many flowers the user has left, once the record is up to date.
     */
    suspend fun showSendFlowerPopup(activity: FragmentActivity, result: ResultSender<Any>) {
        // The identity check on contentView.context throws away a popup built for an earlier
        // activity. A new popup is then created for this activity and stored in its place.
        val popup = sendFlowerPopup?.takeIf { it.contentView.context === activity } ?: SendFlowerPopup(activity).also { sendFlowerPopup = it }
        // A popup that is already up restarts its animation instead of being shown again. A new
        // one is anchored to the window's decor view, so it sits over the whole page.
        if (popup.isShowing) popup.resetAnimation() else popup.showAtAnchor(activity.window.decorView)
        // This suspends until the flower record is refreshed, so the count sent next reflects that
        // update. The Dart caller gets no answer before then.
        FlowerManager.ensureFlowerRecordUpdated()
        result.success(FlowerManager.flowerRecord.count)
    }

    /** A backend reply whose data goes to the Dart side as JSON text. */
    class DataRes : BaseRes<JsonElement>()

    /**
     * Adapts the proto client's callback to a String ResultSender. Every outcome becomes exactly
     * one success or one error call.
     */
    private class DataCallback(private val result: ResultSender<String>) :
        sg.bigo.httplogin.result.HttpCallback<DataRes>() {
        /**
         * Only resCode 0 counts as success. A null data field is sent as an empty string, so Dart
         * always receives a String. For example, resCode 3 becomes error("3", errMsg).
         */
        override fun onSuccess3(result: DataRes) {
            if (result.resCode == 0) {
                this.result.success(result.data?.toString() ?: "")
            } else {
                this.result.error(result.resCode.toString(), result.errMsg)
            }
        }

        /**
         * A 401 first calls BackendHelper.handleTokenInvalid and is then forwarded like any other
         * code. For example, 500 becomes error("500", the exception's text), or null when there is
         * no exception.
         */
        override fun onError(errorCode: Int, exception: Throwable?) {
            if (errorCode == 401) BackendHelper.handleTokenInvalid()
            result.error(errorCode.toString(), exception?.toString())
        }
    }

    /**
     * Everything below is shared by all instances, including the coroutine scope, which is why the
     * handlers can be called without a module object.
     */
    companion object {
        /**
         * The handlers' coroutines run on the main thread, as the Dart end's calls do (RelationManager and FlowerManager
         * set their LiveData and show dialogs there); one failing call doesn't cancel the others.
         */
        private val scope = CoroutineScope(SupervisorJob() + AppDispatchers.dispatcher())

        /**
         * JvmStatic lets Java callers read the name without going through Companion. The same name
         * prefixes every broadcast event.
         */
        @JvmStatic
        fun getModuleName() = "profile"

        /**
         * The event name is built as module/event. For example, refreshStatusBarColor sends
         * "profile/refreshStatusBarColor" with a null value.
         */
        private fun broadcast(event: String, value: Any?) =
            Terra.broadcaster().broadcast("${getModuleName()}/$event", value)

        /**
         * Called by StartFollowingRunnable, and by updateRelation just before the follow toggle
         * starts.
         */
        fun notifyStartFollowing(uid: Long) = broadcast("startFollowing", uid)

        fun refreshStatusBarColor() = broadcast("refreshStatusBarColor", null)

        /**
         * The whole config map is sent as the event value under "profile/sendFlowerConfig".
         */
        fun refreshSendFlowerConfig(config: HashMap<String, Int>) = broadcast("sendFlowerConfig", config)

        fun notifyImoFriendsNum(count: Int) = broadcast("imoFriendsNum", count)

        /**
         * Accepts any Number and widens or narrows it to Long; a Double is truncated, so 3.7 gives
         * 3. A missing key gives null. A value that is not a Number throws ClassCastException.
         */
        private fun long(call: ValueReader<*>, key: String) = (call.get<Any?>(key) as Number?)?.toLong()

        /**
         * Works like long, but a missing or null key gives the default. For example, int(call,
         * "opt", 0) with no "opt" key gives 0.
         */
        private fun int(call: ValueReader<*>, key: String, default: Int) = (call.get<Any?>(key) as Number?)?.toInt() ?: default

        /**
         * This can be null when no activity is current; each caller either returns early or falls
         * back to the application context.
         */
        private fun activity(): Activity? = AppContext.getCurrentActivity()

        /** Sends req unless offline (-18080, as the other profile requests answer); the data comes back as JSON text. */
        private fun request(req: BaseRequest, result: ResultSender<String>) {
            // The network check comes before any request is built. An offline call is therefore
            // answered at once and nothing is sent.
            if (!NetworkUtils.isNetworkAvailable()) {
                result.error("-18080", "not net")
                return
            }
            // The request's outcome reaches result only through DataCallback, on success and on
            // failure alike.
            httpClientProto.doBigoRequest(req, DataCallback(result), null)
        }

        // user info

        fun getFollowCount(call: ValueReader<*>, result: ResultSender<String>) =
            request(GetFollowCountRequest(long(call, "uid") ?: 0L, int(call, "opt", 0)), result)

        /**
         * A missing uid becomes 0, limit defaults to 20 and page_ctx to "". For example, {uid: 5}
         * sends GetUserRecvFlowersRequest(5, 20, "").
         */
        fun getRecvFlowers(call: ValueReader<*>, result: ResultSender<String>) = request(
            GetUserRecvFlowersRequest(long(call, "uid") ?: 0L, long(call, "limit") ?: 20L, call.get<String>("page_ctx") ?: ""),
            result
        )

        /**
         * Works like getRecvFlowers, with "num" defaulting to 20.
         */
        fun getMySongList(call: ValueReader<*>, result: ResultSender<String>) = request(
            GetMySongListRequest(long(call, "uid") ?: 0L, long(call, "num") ?: 20L, call.get<String>("page_ctx") ?: ""),
            result
        )

        // follow

        fun getRelation(call: ValueReader<*>, result: ResultSender<Int>) {
            // The elvis return ends the handler with the error "uid is null" before any coroutine
            // is launched.
            val uid = long(call, "uid") ?: return result.error("uid is null", null)
            // The query suspends on the shared scope. A Success answers its value; an Error
            // answers the throwable's text as the error code.
            scope.launch {
                when (val res = RelationManager.queryRelation(uid)) {
                    is Result2.Success -> result.success(res.value)
                    is Result2.Error -> result.error(res.throwable.toString(), null)
                }
            }
        }

        /** Follows, or unfollows once the user confirms; answers the new relation. */
        fun updateRelation(call: ValueReader<*>, result: ResultSender<Int>) {
            // uid is required, while relation defaults to 0 and from defaults to 2.
            val uid = long(call, "uid") ?: return result.error("uid is null", null)
            val relation = int(call, "relation", 0)
            val from = int(call, "from", 2)
            // Wrapping the work in a lambda lets the same steps run either straight away or after
            // the confirm dialog. Nothing is sent until update is invoked.
            val update = {
                scope.launch {
                    // The start event is broadcast before the toggle, so the page hears that
                    // following began before the new relation is answered.
                    notifyStartFollowing(uid)
                    // The answer is the relation that the returned map holds for this uid. It is 0
                    // when the map is null or has no entry for the uid.
                    when (val res = RelationManager.toggleFollowRelation(uid, relation, from)) {
                        is Result2.Success -> result.success(res.value?.get(uid) ?: 0)
                        is Result2.Error -> result.error(res.throwable.toString(), null)
                    }
                }
            }
            val activity = activity()
            // The confirm dialog appears only when CodeMapper.isOddMode(relation) holds and the
            // current activity is a FragmentActivity. In every other case, including odd mode with
            // no FragmentActivity, update runs at once.
            if (CodeMapper.isOddMode(relation) && activity is FragmentActivity) {
                // A missing userName becomes "". The trailing lambda runs update when the dialog
                // calls back.
                UnFollowConfirmDialog.showDialog(activity, call.get<String>("userName") ?: "", 1) { update() }
            } else {
                update()
            }
        }

        fun checkShowFollowGuide(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // The answer is true only when GuideHelper.shouldShowGuide() is false and the guide
            // has not been shown for the current activity, which may be null.
            result.success(!GuideHelper.shouldShowGuide() && !GuideHelper.isGuideShown(activity()))
        }

        fun checkIsImoFriends(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // Unlike getRelation, a missing uid answers false instead of an error.
            val uid = long(call, "uid") ?: return result.success(false)
            // The friend lookup suspends on the shared scope, and its Boolean is sent once it
            // returns.
            scope.launch { result.success(FriendsCacheRepo.isFriendOrNot(uid)) }
        }

        fun getFriendsStorageId(call: ValueReader<*>, result: ResultSender<Long>) {
            // The Int total from FriendsPrefs is widened to Long to match the Long result.
            result.success(FriendsPrefs.getTotalCount().toLong())
        }

        // flowers

        fun sendFlowerToDuet(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // duet_id is required; without it the handler errors before anything is launched.
            val duetId = long(call, "duet_id") ?: return result.error("duet_id is null", null)
            scope.launch {
                // num defaults to 1 and source to 0. Both are read inside the coroutine, and the
                // Boolean from sendFlowerToDuet is answered as it comes back.
                result.success(FlowerManager.sendFlowerToDuet(duetId, int(call, "num", 1), int(call, "source", 0)))
            }
        }

        fun getFlowerCount(call: ValueReader<*>, result: ResultSender<Int>) {
            // This answers FlowerManager.sendFlowerMode, the same value that getSettingSwitch
            // sends under send_flower_model.
            result.success(FlowerManager.sendFlowerMode)
        }

        /** The received-flower dialog for a flower sent by from_uid. */
        fun showUserFlowers(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // A missing from_uid becomes 0, and 0 also makes the answer below false.
            val fromUid = long(call, "from_uid") ?: 0L
            // The three strings default to "". The dialog is shown, tagged "flower", only when the
            // current activity is a FragmentActivity.
            AnimFlowerDialog.showFlowerAnimation(
                fromUid, call.get<String>("flower_str") ?: "", call.get<String>("title") ?: "",
                call.get<String>("recv_id") ?: ""
            ) { dialog -> (activity() as? FragmentActivity)?.let { dialog.show(it.supportFragmentManager, "flower") } }
            // The answer depends only on from_uid. It is true for any non-zero uid, even when no
            // FragmentActivity was there to show the dialog.
            result.success(fromUid != 0L)
        }

        // music

        /** The duet's url, for the player to fetch when it plays. */
        fun downloadResource(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // Both duet_id and url are needed; if either is missing, the answer is false and no
            // download starts.
            val duetId = long(call, "duet_id")
            val url = call.get<String>("url")
            if (duetId == null || url == null) return result.success(false)
            ResourceRepository.download(DuetResource(duetId), url)
            // true means the download was handed to ResourceRepository, not that it has finished.
            result.success(true)
        }

        fun reportDuetPlay(call: ValueReader<*>, result: ResultSender<Long>) {
            // duet_id is required; url is optional, and when it is present the download is
            // requested before playing starts.
            val duetId = long(call, "duet_id") ?: return result.error("duet_id is null", null)
            call.get<String>("url")?.let { ResourceRepository.download(DuetResource(duetId), it) }
            // The answer is the Long that SongPlayer.play returns; source defaults to 0.
            result.success(SongPlayer.play(DuetResource(duetId), int(call, "source", 0)))
        }

        fun pauseMusic(call: ValueReader<*>, result: ResultSender<Any?>) {
            // pauseMusic, resumeMusic and stopMusic each answer null once the player call returns,
            // so Dart learns only that the call ran.
            SongPlayer.pause()
            result.success(null)
        }

        fun resumeMusic(call: ValueReader<*>, result: ResultSender<Any?>) {
            SongPlayer.resume()
            result.success(null)
        }

        fun stopMusic(call: ValueReader<*>, result: ResultSender<Any?>) {
            SongPlayer.stop()
            result.success(null)
        }

        /** Deletes one of the user's duets; answers the server's new total, -1 when it fails. */
        fun deletePlayMusic(call: ValueReader<*>, result: ResultSender<Long>) {
            // duet_id is required; DuetManager.deleteDuet suspends on the shared scope and its
            // result is forwarded unchanged.
            val duetId = long(call, "duet_id") ?: return result.error("duet_id is null", null)
            scope.launch { result.success(DuetManager.deleteDuet(duetId)) }
        }

        fun notifyPlayDuet(call: ValueReader<*>, result: ResultSender<Any?>) {
            // A missing duet_id is skipped without an error, and the call still answers null.
            long(call, "duet_id")?.let { DuetNotifier.notifyPlayDuet(it) }
            result.success(null)
        }

        // navigation

        fun openAudioDetail(call: ValueReader<*>, result: ResultSender<Any?>) {
            // duet_id and from default to 0. The route starts from the current activity, or from
            // the application context when there is none.
            SRouter.getInstance().route("/produce/audioDetail")
                .putLongExtra("duet_id", long(call, "duet_id") ?: 0L)
                .putIntExtra("from", int(call, "from", 0))
                .start(activity() ?: AppContext.getContext())
            // The answer is sent right after the route starts and does not wait for the new
            // screen.
            result.success(null)
        }

        fun openAudioRecord(call: ValueReader<*>, result: ResultSender<Any?>) {
            // item_id and item_type default to 0, while title and singer_name are passed on as
            // extras even when they are null.
            SRouter.getInstance().route("/produce/audioRecord")
                .putLongExtra("item_id", long(call, "item_id") ?: 0L)
                .putIntExtra("item_type", int(call, "item_type", 0))
                .putStringExtra("title", call.get<String>("title"))
                .putStringExtra("singer_name", call.get<String>("singer_name"))
                .start(activity() ?: AppContext.getContext())
            result.success(null)
        }

        fun openWebPage(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // The answer is false for a null or empty url, or when no activity is current; the web
            // page does not open in that case.
            val url = call.get<String>("url")
            val activity = activity()
            if (url.isNullOrEmpty() || activity == null) return result.success(false)
            // from defaults to "profile" when Dart does not send one.
            WebActivity.launch(activity, url, call.get<String>("from") ?: "profile")
            result.success(true)
        }

        /** Shares the duet to imo (the download page without it). */
        fun openSongDetail(call: ValueReader<*>, result: ResultSender<Any?>) {
            // duet_id is passed on as it is, which may be null; the context falls back to the
            // application context.
            ImoPackages.shareToImo(activity() ?: AppContext.getContext(), long(call, "duet_id"))
            result.success(null)
        }

        fun switchTab(call: ValueReader<*>, result: ResultSender<Any?>) {
            // The tab index, default 0, is posted on the "key_switch_tab" bus, and null is
            // answered without waiting for anyone to receive it.
            LiveEventBus.get<Int>("key_switch_tab").post(int(call, "tab", 0))
            result.success(null)
        }

        // dialogs

        /** Answers true when the user confirms, false when the dialog goes away otherwise. */
        fun showAlertDialog(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // When no activity is current, the answer is false and no dialog is built.
            val activity = activity() ?: return result.success(false)
            SystemRemindDialog(activity).apply {
                // The four strings may be null. dismissCb forwards the dialog's Boolean, so the
                // answer arrives only when the dialog closes.
                configDialogInfo(
                    title = call.get<String>("title"), content = call.get<String>("content"),
                    confirmBtnTextContent = call.get<String>("confirm"), cancelBtnText = call.get<String>("cancel"),
                    dismissCb = { result.success(it) }
                )
            }.showWithHint()
        }

        /** Answers the index of the item picked. */
        fun showBottomAlertDialog(call: ValueReader<*>, result: ResultSender<Int>) {
            // When no activity is current, the answer is -1 and no menu is shown.
            val activity = activity() ?: return result.success(-1)
            // Each item becomes a DialogContent from its toString(). A missing list becomes an
            // empty menu.
            val items = (call.get<List<*>>("items") ?: emptyList<Any>()).map { DialogContent(it.toString()) }
            // The index that the menu's callback passes is forwarded as the answer.
            BottomMenuDialog(activity).setItems(items) { result.success(it) }.showBottom()
        }

        // settings

        fun setStatusBarLight(call: ValueReader<*>, result: ResultSender<Any?>) {
            // light defaults to true. With no activity or window the call does nothing, but still
            // answers null.
            activity()?.window?.let { StatusBarUtils.setLightStatusBar(it, call.get<Boolean>("light") ?: true) }
            result.success(null)
        }

        fun getSettingSwitch(call: ValueReader<*>, result: ResultSender<Map<String, Any>>) {
            // These four values are read at call time, so each call reflects the current settings.
            result.success(
                mapOf(
                    "send_flower_model" to FlowerManager.sendFlowerMode,
                    "flutter_friends_tab" to SettingRepo.flutterFriendsTab,
                    "show_sing_same_song_btn" to SettingRepo.isShowSingSameSongBtn,
                    "send_flower_enhance_count" to SettingRepo.sendFlowerEnhanceCount
                )
            )
        }

        fun checkSingSameSongBtn(call: ValueReader<*>, result: ResultSender<Boolean>) {
            // This is the same value that getSettingSwitch sends under show_sing_same_song_btn.
            result.success(SettingRepo.isShowSingSameSongBtn)
        }

        fun reportPageStat(call: ValueReader<*>, result: ResultSender<Any?>) {
            // page defaults to "pf01" when Dart leaves it out.
            ObserverEntry.markViewPage(call.get<String>("page") ?: "pf01")
            result.success(null)
        }
    }
}

/** Answers fetchUserInfo: each asked uid the backend knows, with its name, avatar and short id. */
internal class BatchUserInfoCallback(private val uids: List<Long>, private val result: ResultSender<Any>) :
    HttpCallback<BatchGetUserBasicInfoResponse> {
    /**
     * code is only meaningful when result is null. HttpResponseWrapper passes 0 with a reply, and
     * the failure code without one.
     */
    override fun onResult(code: Int, result: BatchGetUserBasicInfoResponse?) {
        val infos = result?.data?.uid2BasicInfo
        // A null reply answers the transport code. A non-zero resCode, or a reply with no
        // uid2BasicInfo, answers resCode and errMsg.
        if (result == null || result.resCode != 0 || infos == null) {
            this.result.error(if (result == null) code.toString() else result.resCode.toString(), result?.errMsg)
            return
        }
        // The output follows the order of the asked uids and drops any uid missing from the map.
        // For example, uids [7, 9] with only "9" in the map give one entry, for 9.
        this.result.success(uids.mapNotNull { uid ->
            infos[uid.toString()]?.let {
                mapOf("uid" to uid, "nick_name" to it.nickName, "avatar" to it.avatar, "short_id" to it.shortId)
            }
        })
    }
}

/** The proto client's callback handing the reply (or the failure's code) on as one result. */
internal class HttpResponseWrapper(private val callback: HttpCallback<BatchGetUserBasicInfoResponse>) :
    sg.bigo.httplogin.result.HttpCallback<BatchGetUserBasicInfoResponse>() {
    /**
     * A reply always reaches the callback with code 0, even when its own resCode is non-zero;
     * BatchUserInfoCallback checks resCode itself.
     */
    override fun onSuccess3(result: BatchGetUserBasicInfoResponse) = callback.onResult(0, result)

    override fun onError(errorCode: Int, exception: Throwable?) {
        // A 401 first calls BackendHelper.handleTokenInvalid. The null result then makes
        // BatchUserInfoCallback answer the code as an error.
        if (errorCode == 401) BackendHelper.handleTokenInvalid()
        callback.onResult(errorCode, null)
    }
}

/*
 * Hosts the Flutter profile page for the signed-in user inside a Terra container fragment. The
 * container takes the route from getFlutterUrl and getPrepareParams and the launch arguments from
 * getFlutterParams, which fills in the current uid as both viewer and subject and passes along a
 * duet id from the activity intent. On each resume the fragment records a page view, refreshes the
 * status bar through ProfileModule, pushes the send-flower mode only when it changed, and
 * refreshes the friend cache. The other lifecycle callbacks only log.
 */
package com.ralsavo.home.flutterpages.profiletab

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.friends.FriendsCacheViewModel
import com.ralsavo.util.SLog
import java.io.Serializable
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.container.TerraBaseFragment
import sg.bigo.mobile.android.flutter.terra.createRouter

class ProfileTabFragment : TerraBaseFragment() {

    companion object {
        const val TAG = "ProfileTabFragment"
    }

    /**
     * Scoped to the hosting activity, so the cache is shared with other fragments there; first
     * touched in onResume, when requireActivity cannot fail.
     */
    private val friendVM by lazy { ViewModelProvider(requireActivity()).get(FriendsCacheViewModel::class.java) }

    /**
     * Last send-flower mode pushed to Flutter; starting at 0 means a current mode of 0 is never
     * pushed.
     */
    private var profileFlowerModel = 0

    private val FLUTTER_ROUTER = "flutter://page/profile"

    override fun getBehavior(): Int {
        return 1
    }

    override fun getFlutterUrl(): String {
        return FLUTTER_ROUTER
    }

    override fun getPrepareParams(): Serializable {
        return Terra.createRouter().resolve(FLUTTER_ROUTER)
    }

    override fun getFlutterParams(): HashMap<*, *> {
        val map = HashMap<String, Any>()
        map["myUid"] = AppEnv.getUid()
        map["uid"] = AppEnv.getUid()
        map["isSelf"] = true
        // a duet id handed over in the launching intent is consumed once
        val duetId = activity?.intent?.getLongExtra("duet_id", 0L) ?: 0L
        // getLongExtra yields 0 when the extra is missing, so a missing or zero id leaves duet_id
        // out of the map.
        if (duetId != 0L) {
            map["duet_id"] = duetId
        }
        activity?.intent?.removeExtra("duet_id")
        return map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveEventBus.get<Any>("key_publish_success").observe(this, Observer { })
        LiveEventBus.get<Any>("key_publish_fail").observe(this, Observer { })
    }

    override fun onResume() {
        super.onResume()
        ObserverEntry.markViewPage("pf01")
        ProfileModule.refreshStatusBarColor()
        changeFlowerModel()
        friendVM.cacheFriendList()
        SLog.info(TAG, "onResume")
        parseIntent(activity?.intent)
    }

    private fun changeFlowerModel() {
        val curModel = FlowerManager.sendFlowerMode
        // Example: mode 2 on the first resume pushes 2, and a later resume still at 2 pushes
        // nothing.
        if (profileFlowerModel != curModel) {
            profileFlowerModel = curModel
            ProfileModule.refreshSendFlowerConfig(
                hashMapOf(
                    "send_flower_model" to FlowerManager.sendFlowerMode
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        SLog.warn(TAG, "onPause")
    }

    override fun onStart() {
        super.onStart()
        SLog.warn(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        SLog.warn(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        SLog.warn(TAG, "onDestroy")
    }

    private fun parseIntent(intent: Intent?) {

    }

}

package com.ralsavo.home.flutterpages

import android.os.Bundle
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.FlutterRouter
import com.ralsavo.flutter.FlutterNavigator
import com.ralsavo.home.flutterpages.friendstab.FriendsTabModule
import com.ralsavo.home.flutterpages.profiletab.ProfileModule
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.adapter.TerraAdapter

class FlutterFeat : FlutterRouter {

    /**
     * Each new instance registers both modules and the adapter factory again.
     */
    init {
        Terra.modules().register(ProfileModule())
        Terra.modules().register(FriendsTabModule())
        (Terra.adapters().register(TerraAdapter::class.java, FlutterAdapterFactory()))
    }

    override fun openProfile(uid: Long, source: ProfileSource, duetId: Long?) {
        val currentUid = AccountManager2.getUid()

        val bundle = Bundle().apply {
            putBoolean("isPush", true)
            putLong("uid", uid)
            putLong("myUid", currentUid)
            // Decides self-profile by comparing with the logged-in uid, e.g. uid 42 with myUid 42
            // gives true.
            putBoolean("isSelf", uid == currentUid)
            putInt("source", source.value)
            // Only added when given, so the page sees no duet_id key instead of a default.
            if (duetId != null) putLong("duet_id", duetId)
        }

        FlutterNavigator.open("flutter://page/profile", bundle)
    }

    override fun  startFollowing(uid: Long)  {
        // Both posts move the work onto the main thread whatever thread the caller is on.
        ThreadUtils.post(StartFollowingRunnable(uid))
    }

    override fun homeTabReady() {
        ThreadUtils.post(HomeTabStatRunnable())
    }
}

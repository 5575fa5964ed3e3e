/*
 * Registers the profile and friends-tab Terra modules and an ArgsAdapter factory when constructed,
 * then serves profile navigation. It builds a Bundle describing the target and the viewer and
 * opens the Flutter profile route through FlutterManager. preload resolves that same route ahead
 * of time. setTotalCount forwards to ProfileModule, and startFollowing posts a
 * StartFollowingRunnable.
 */
package com.ralsavo.home.flutterpages

import android.os.Bundle
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.FlutterFeat2
import com.ralsavo.flutter.FlutterManager
import com.ralsavo.home.flutterpages.friendstab.FriendsTabModule
import com.ralsavo.home.flutterpages.profiletab.ProfileModule
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.createRouter
import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter

class FlutterFeat : FlutterFeat2 {

    /**
     * Registration happens in the constructor, so each new instance registers the modules and
     * adapter again.
     */
    init {
        Terra.modules().register(ProfileModule())
        Terra.modules().register(FriendsTabModule())
        (Terra.adapters().register(ArgsAdapter::class.java, FlutterAdapterFactory()))
    }

    override fun openProfile(uid: Long) = openProfileFrom(uid, ProfileSource.Default)

    override fun openProfileFrom(uid: Long, source: ProfileSource, duetId: Long?) {
        val currentUid = AccountManager2.getUid()

        val bundle = Bundle().apply {
            putBoolean("isPush", true)
            putLong("uid", uid)
            putLong("myUid", currentUid)
            // Example: viewing uid 42 while logged in as 42 gives isSelf true and myUid 42.
            putBoolean("isSelf", uid == currentUid)
            putInt("source", source.getValue())
            // The duet id is put only when given, so the page sees the key as absent rather than a
            // sentinel value.
            if (duetId != null) putLong("duet_id", duetId)
        }

        FlutterManager.openPage("flutter://page/profile", bundle)
    }

    // the engine starts with Terra in FlutterManager.init; the profile page's route is resolved ahead
    override fun preload() {
        Terra.createRouter().resolve("flutter://page/profile")
    }

    override fun setTotalCount(count: Int) = ProfileModule.notifyImoFriendsNum(count)

    fun  startFollowing(uid: Long)  {
        // The work is handed to ThreadUtils.post instead of running inside this call.
        ThreadUtils.post(StartFollowingRunnable(uid))
    }
}

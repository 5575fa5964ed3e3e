package com.ralsavo.home.flutterpages

import com.ralsavo.home.flutterpages.profiletab.ProfileModule

/** Tells the profile page that following uid has started. */
internal class StartFollowingRunnable(private val uid: Long) : Runnable {
    override fun run() = ProfileModule.notifyStartFollowing(uid)
}

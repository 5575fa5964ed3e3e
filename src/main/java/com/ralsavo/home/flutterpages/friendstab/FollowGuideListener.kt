package com.ralsavo.home.flutterpages.friendstab

import com.binioter.guideview.GuideBuilder
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.broadcaster

/** Tells the friends tab on the Dart side that the follow guide over its tab went away. */
internal class FollowGuideListener(private val module: FriendsTabModule, private val tabIndex: Int) :
    GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {}

    override fun onDismiss() {
        Terra.broadcaster().broadcast("${module.getTabName()}/followGuideDismiss", tabIndex)
    }
}

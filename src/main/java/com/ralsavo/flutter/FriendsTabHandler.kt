/*
 * Routes the friends-tab request to one of two pages, chosen by SettingRepo.flutterFriendsTab.
 * When the flag is set, it opens the Flutter friends page. Otherwise it opens the native
 * /profile/follow screen. In both cases toIntent starts the page itself and returns null.
 */
package com.ralsavo.flutter

import android.content.Context
import android.content.Intent
import com.ralsavo.component.config.SettingRepo
import sg.bigo.mobile.android.flutter.terra.RouteItem
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * flutter好友tab
 */
class FriendsTabHandler(name: String) : RouteItem(name) {
    override fun toIntent(context: Context?, params: Map<*, *>?): Intent? {
        val isFlutter = SettingRepo.flutterFriendsTab

        if(isFlutter){
            FlutterManager.openPage("flutter://page/friends_tab", FlutterManager.toBundle(params))
        }else{
            // Each value is read through toString, so numeric or string entries both parse.
            // Missing or unparseable entries become null extras.
            val uid = params?.get("uid")?.toString()?.toLongOrNull()
            val avatar = params?.get("avatar")?.toString()
            val nickName = params?.get("nick_name")?.toString()
            // Unlike uid, these calls have no ?. before toString. A missing key or null params
            // gives "null", which toIntOrNull also turns into null.
            val follower = params?.get("follower").toString().toIntOrNull()
            val following = params?.get("following").toString().toIntOrNull()
            val friends = params?.get("friends").toString().toIntOrNull()
            val index = params?.get("tab_index").toString().toIntOrNull()

            SRouter.getInstance()
                .route("/profile/follow")
                .putSerializableExtra("from_uid", uid)
                .putStringExtra("avatar", avatar)
                .putStringExtra("nick_name", nickName)
                .putSerializableExtra("follower", follower)
                .putSerializableExtra("following", following)
                .putSerializableExtra("friends", friends)
                .putSerializableExtra("tab_index", index)
                .start(context)
        }

        return null
    }
}

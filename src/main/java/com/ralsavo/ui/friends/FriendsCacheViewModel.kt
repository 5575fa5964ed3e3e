/*
 * Fetches both friend lists in order within the view model's scope, discarding results, so
 * FriendsPrefs counts are updated before the total goes to getFlutterFeat().
 */
package com.ralsavo.ui.friends

import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.ui.friends.storage.FriendsPrefs
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.ScopedViewModel

class FriendsCacheViewModel : ScopedViewModel() {
    fun cacheFriendList() {
        coroutineScope.launch {
            //缓存好友列表(有App的)
            FriendsCacheRepo.getFriendListAuth()

            //缓存好友列表(无App的)
            FriendsCacheRepo.getFriendListUnAuth()

            getFlutterFeat().setTotalCount(FriendsPrefs.getTotalCount())
        }
    }
}

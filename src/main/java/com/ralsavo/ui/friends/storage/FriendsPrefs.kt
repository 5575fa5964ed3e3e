/*
 * Stores two integer counts in shared preferences through delegated properties that default to 0;
 * callers overwrite each count separately through the update methods and can read back only their
 * sum.
 */
package com.ralsavo.ui.friends.storage

import com.ralsavo.component.storage.sp.BasePrefs
import com.ralsavo.component.storage.sp.BasePrefs.PrefValue
import com.ralsavo.component.storage.sp.PrefDelegate
import sg.bigo.common.PrefsUtils

/**
 * Persists the counts of authorized and unauthorized friends.
 */
object FriendsPrefs: BasePrefs({ PrefsUtils.getSharedPreferences2("") }) {

    private var friendAuthCount by PrefDelegate { PrefValue("key_imo_friends_auth_count", 0) }
    private var friendUnAuthCount by PrefDelegate { PrefValue("key_imo_friends_un_auth_count", 0) }

    // Returns 0 until either count has been written.
    fun getTotalCount(): Int {
        return friendAuthCount + friendUnAuthCount
    }

    fun updateFriendUnAuthCount(count: Int) {
        this.friendUnAuthCount = count
    }

    fun updateFriendAuthCount(count: Int) {
        this.friendAuthCount = count
    }


}

/*
 * Fetches basic info for the current uid. A non-null result is cloned, posted to
 * AccountManager2.userInfo and stored as JSON in UserPrefs; a null result changes neither.
 */
package com.ralsavo.component.account

import com.ralsavo.component.repository.userinfo.UserInfoRepository
import com.ralsavo.component.storage.sp.UserPrefs
import com.ralsavo.util.GsonHelper

/**
 *  跟新用户信息任务 请求最新的用户信息，并且更新缓存
 */
suspend fun fetchUpdateUserInfoTask() {
    val uid = AccountManager2.getUid()
    UserInfoRepository.getUserBasicInfoByUid(uid, 0)?.let {
        val info = it.clone()
        AccountManager2.userInfo.postValue(info)
        UserPrefs.myUserInfo = GsonHelper.getGson().toJson(info)
    }
}

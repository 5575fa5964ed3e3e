/*
 * Rebuilds a UserInfo through its Parcel constructor and makes null-filled UserInfo arrays of a
 * given size.
 */
package com.ralsavo.component.backend.model.userinfo

import android.os.Parcel
import android.os.Parcelable

class UserInfoCreator internal constructor() : Parcelable.Creator<UserInfo> {
    override fun createFromParcel(source: Parcel): UserInfo {
        return UserInfo(source)
    }

    override fun newArray(size: Int): Array<UserInfo?> {
        return arrayOfNulls(size)
    }
}

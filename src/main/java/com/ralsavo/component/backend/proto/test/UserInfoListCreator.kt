/*
 * Creator that rebuilds a UserInfoList through its Parcel constructor and allocates null-filled
 * arrays of the requested size.
 */
package com.ralsavo.component.backend.proto.test

import android.os.Parcel
import android.os.Parcelable

class UserInfoListCreator : Parcelable.Creator<UserInfoList> {
    override fun createFromParcel(source: Parcel): UserInfoList {
        return UserInfoList(source)
    }

    override fun newArray(size: Int): Array<UserInfoList?> {
        return arrayOfNulls(size)
    }
}

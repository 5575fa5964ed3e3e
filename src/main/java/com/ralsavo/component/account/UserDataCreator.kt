/*
 * Parcel creator for UserData: rebuilds one from a parcel or makes arrays of nulls.
 */
package com.ralsavo.component.account

import android.os.Parcel
import android.os.Parcelable

class UserDataCreator : Parcelable.Creator<UserData> {
    override fun createFromParcel(source: Parcel): UserData = UserData(source)

    override fun newArray(size: Int): Array<UserData?> = arrayOfNulls(size)
}

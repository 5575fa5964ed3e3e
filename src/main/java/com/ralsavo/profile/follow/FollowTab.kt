/*
 * Holds one follow tab's id, its plural-name and empty-text resource ids, and a mutable item
 * count. It is Parcelable: the tab is written as four ints in field order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.ralsavo.profile.follow

import android.os.Parcel
import android.os.Parcelable

/**
 * tabItemCnt is a primary-constructor property, so equals and hashCode change whenever the count
 * is updated.
 */
data class FollowTab(
    val tabId: Int,
    val tabName: Int,
    val emptyStr: Int,
    var tabItemCnt: Int
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly: tabId, tabName, emptyStr, tabItemCnt.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tabId)
        parcel.writeInt(tabName)
        parcel.writeInt(emptyStr)
        parcel.writeInt(tabItemCnt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FollowTab> {
        override fun createFromParcel(parcel: Parcel): FollowTab {
            return FollowTab(parcel)
        }

        override fun newArray(size: Int): Array<FollowTab?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Rebuilds CacheData through its Parcel constructor and allocates null-filled arrays for the
 * Parcelable framework.
 */
package com.ralsavo.component.repository.userinfo

import android.os.Parcel
import android.os.Parcelable

class CacheDataCreator : Parcelable.Creator<CacheData> {
    override fun createFromParcel(source: Parcel): CacheData {
        return CacheData(source)
    }

    override fun newArray(size: Int): Array<out CacheData?> {
        return arrayOfNulls(size)
    }
}

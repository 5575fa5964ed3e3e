/*
 * Wraps a UserInfo with a source tag and a creation time, so cached profiles can be ranked and
 * aged, and makes it Parcelable. The Parcel constructor reads the fields in the order
 * writeToParcel writes them: info, type byte, time.
 */
package com.ralsavo.component.repository.userinfo

import android.os.Parcel
import android.os.Parcelable
import com.ralsavo.component.backend.model.userinfo.UserInfo

class CacheData(
    var info: UserInfo,
    var cacheType: Byte,
    var cacheInitTime: Long = System.currentTimeMillis()
) : Parcelable {

    /**
     * The !! throws if the parcel holds a null UserInfo.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<UserInfo>(UserInfo::class.java.classLoader)!!,
        source.readByte(),
        source.readLong()
    )

    companion object {
        // UserInfoCache.put keeps the higher byte, so a network entry (10) is never replaced by a
        // database entry (1).
        const val CACHE_TYPE_DB = 1.toByte()
        const val CACHE_TYPE_NET = 10.toByte()
        @JvmField
        val CREATOR: Parcelable.Creator<CacheData> = CacheDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, 0)
        dest.writeByte(cacheType)
        dest.writeLong(cacheInitTime)
    }

}

/*
 * Parcelable list of user ids. writeToParcel writes the list, and the Parcel constructor, reached
 * through UserInfoListCreator, reads it back.
 */
package com.ralsavo.component.backend.proto.test

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserInfoList(@SerializedName("uids") val uids: List<Long>) : Parcelable {
    /**
     * Reads into a new ArrayList, which must match exactly what writeToParcel wrote.
     */
    constructor(source: Parcel) : this(
            ArrayList<Long>().apply { source.readList(this, Long::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeList(uids)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoList> = UserInfoListCreator()
    }
}

/*
 * Holds one recorded item's details, filled by Gson from the snake_case JSON keys, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. CREATOR rebuilds instances through that constructor.
 */
package com.ralsavo.produce.proto

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.song.SongType

data class RecordItemDetail(
    @SerializedName("item_type") var itemType: SongType?,
    @SerializedName("item_id") var itemId: Long?,
    @SerializedName("title") var title: String?,
    @SerializedName("singer_name") var singerName: String?,
    @SerializedName("mix_vocal_url") var mixVocalUrl: String?,
    @SerializedName("lyric_url") var lyricUrl: String?,
    @SerializedName("instrumental") var instrumental: String?,
    @SerializedName("cover_image") var coverImage: String?,
    @SerializedName("poster_uid") var posterUid: String?,
    @SerializedName("poster_name") var posterName: String?,
    @SerializedName("status") var status: String?,
    @SerializedName("loudness") var loudness: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; itemId goes through
     * readValue, so a null id comes back as null.
     */
    constructor(parcel: Parcel) : this(
        // The item type is stored as its ordinal; a negative value (written for null) reads back as NONE
        parcel.readInt().let { if (it >= 0) SongType.values()[it] else SongType.NONE },
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null type is written as -1, which the constructor turns into NONE, so a null itemType
        // comes back as NONE rather than null.
        parcel.writeInt(itemType?.ordinal ?: -1)
        // writeValue records the value's type along with it, which lets null be kept, unlike
        // writeLong.
        parcel.writeValue(itemId)
        parcel.writeString(title)
        parcel.writeString(singerName)
        parcel.writeString(mixVocalUrl)
        parcel.writeString(lyricUrl)
        parcel.writeString(instrumental)
        parcel.writeString(coverImage)
        parcel.writeString(posterUid)
        parcel.writeString(posterName)
        parcel.writeString(status)
        parcel.writeString(loudness)
    }

    /**
     * Returns 0 because only strings and numbers are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when mixVocalUrl is neither null nor empty.
     */
    fun hasOriginal(): Boolean {
        return !TextUtils.isEmpty(mixVocalUrl)
    }

    companion object CREATOR : Parcelable.Creator<RecordItemDetail> {
        override fun createFromParcel(parcel: Parcel): RecordItemDetail {
            return RecordItemDetail(parcel)
        }

        override fun newArray(size: Int): Array<RecordItemDetail?> {
            return arrayOfNulls(size)
        }
    }
}

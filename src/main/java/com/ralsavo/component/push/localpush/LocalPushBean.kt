/*
 * Carries one local notification's content and timing between the controller, WorkManager input
 * data and the tap intent. Identity is the id and typeId pair: equals, hashCode, pushId and
 * uniqueWorkName all derive from it, while the other fields are mutable payload.
 */
package com.ralsavo.component.push.localpush

import android.os.Parcel
import android.os.Parcelable

open class LocalPushBean(
    val id: Int, val typeId: Int
) : Parcelable {

    var mainTitle: String = ""
    var subTitle: String = ""
    var iconUri: String = ""
    var deepLink: String = ""
    var seqId: String = ""

    var startTs: Long = 0L
    var endTs: Long = 0L

    /**
     * Key for per-push preferences, e.g. typeId 210 and id 0 give "210_0".
     */
    val pushId: String
        get() = "${typeId}_${id}"

    /**
     * Unique WorkManager name, so scheduling the same id pair again targets the same pending work.
     */
    val uniqueWorkName: String
        get() = "LocalPush_$pushId"

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field. Null strings come back as empty.
     */
    constructor(source: Parcel) : this(
        source.readInt(), source.readInt()
    ) {
        mainTitle = source.readString() ?: ""
        subTitle = source.readString() ?: ""
        iconUri = source.readString() ?: ""
        startTs = source.readLong()
        endTs = source.readLong()
        deepLink = source.readString() ?: ""
        seqId = source.readString() ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a base instance with
        // the same ids.
        if (javaClass != other?.javaClass) return false

        other as LocalPushBean

        if (id != other.id) return false
        if (typeId != other.typeId) return false

        return true
    }

    /**
     * Uses only the vals, so changing titles or timestamps leaves the hash unchanged.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + typeId
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(typeId)
        dest.writeString(mainTitle)
        dest.writeString(subTitle)
        dest.writeString(iconUri)
        dest.writeLong(startTs)
        dest.writeLong(endTs)
        dest.writeString(deepLink)
        dest.writeString(seqId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "LocalPushBean(id=$id, typeId=$typeId, mainTitle='$mainTitle', subTitle='$subTitle', iconUri='$iconUri', startTs=$startTs, endTs=$endTs, deepLink='$deepLink', seqId='$seqId')"
    }

    companion object {
        /**
         * Exposed as a static field named CREATOR, which is where Parcelable unmarshalling looks
         * for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LocalPushBean> = LocalPushBeanCreator()

        /**
         * Keys for the WorkManager Data written by LocalPusher.schedule and read back by
         * LocalPushWorker.
         */
        const val PARAM_PUSH_ID = "param_push_id"
        const val PARAM_PUSH_TYPE_ID = "param_push_type_id"
        const val PARAM_PUSH_MAIN_TITLE = "param_push_main_title"
        const val PARAM_PUSH_SUB_TITLE = "param_push_sub_title"
        const val PARAM_PUSH_ICON_URI = "param_push_icon_uri"
        const val PARAM_PUSH_START_TS = "param_push_start_ts"
        const val PARAM_PUSH_END_TS = "param_push_end_ts"
        const val PARAM_PUSH_DEEP_LINK = "param_push_deep_link"
        const val PARAM_PUSH_SEQ_ID = "param_push_seq_id"
    }
}

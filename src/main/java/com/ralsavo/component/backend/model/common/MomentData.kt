/*
 * Describes one moment, a posted duet with its author, song, counts and tags, built by passing
 * every value to the constructor. Most values are fixed, but playCount, flowers and relation are
 * vars that can be changed in place. resizeImage is set after construction. Equality, hashing and
 * the text form all cover the same nineteen properties, including the mutable ones.
 */
package com.ralsavo.component.backend.model.common

import com.ralsavo.component.backend.model.song.SongType

class MomentData(
    val duetId: Long,
    val nickName: String?,
    val avatar: String?,
    val uid: Long,
    val songName: String?,
    val duetUrl: String?,
    val songId: Long,
    val coverImage: String?,
    val timestamp: Long,
    var playCount: Long,
    var flowers: Int,
    val activityInfo: ActivityInfo2?,
    val tag: List<TagInfo>?,
    var relation: Int,
    val singerName: String?,
    val songType: SongType?,
    val itemId: Long?,
    val duetType: Int?
) {
    /**
     * Not a constructor parameter, so it starts null and must be assigned afterwards; it still
     * takes part in equals and hashCode.
     */
    var resizeImage: String? = null

    /**
     * activityInfo and tag are compared with their own equals, so two tag lists match only when
     * each pair of TagInfo elements, in order, has the same text and iconUrl.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MomentData) return false

        if (duetId != other.duetId) return false
        if (nickName != other.nickName) return false
        if (avatar != other.avatar) return false
        if (uid != other.uid) return false
        if (songName != other.songName) return false
        if (duetUrl != other.duetUrl) return false
        if (songId != other.songId) return false
        if (coverImage != other.coverImage) return false
        if (resizeImage != other.resizeImage) return false
        if (timestamp != other.timestamp) return false
        if (playCount != other.playCount) return false
        if (flowers != other.flowers) return false
        if (activityInfo != other.activityInfo) return false
        if (tag != other.tag) return false
        if (relation != other.relation) return false
        if (singerName != other.singerName) return false
        if (songType != other.songType) return false
        if (itemId != other.itemId) return false
        if (duetType != other.duetType) return false

        return true
    }

    /**
     * playCount, flowers, relation and resizeImage feed the hash. None of them should change while
     * the object is a HashMap key or a HashSet member, or the entry will no longer be found under
     * its new hash.
     */
    override fun hashCode(): Int {
        var result = duetId.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + uid.hashCode()
        result = 31 * result + (songName?.hashCode() ?: 0)
        result = 31 * result + (duetUrl?.hashCode() ?: 0)
        result = 31 * result + songId.hashCode()
        result = 31 * result + (coverImage?.hashCode() ?: 0)
        result = 31 * result + (resizeImage?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + playCount.hashCode()
        // Int values are added as they are, since an Int's hash is the value itself; for example
        // flowers = 5 adds 5.
        result = 31 * result + flowers
        result = 31 * result + (activityInfo?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + relation
        result = 31 * result + (singerName?.hashCode() ?: 0)
        result = 31 * result + (songType?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (duetType?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists all nineteen properties in the same order that equals checks them.
     */
    override fun toString(): String {
        return "MomentData(" +
                "duetId=$duetId, " +
                "nickName=$nickName, " +
                "avatar=$avatar, " +
                "uid=$uid, " +
                "songName=$songName, " +
                "duetUrl=$duetUrl, " +
                "songId=$songId, " +
                "coverImage=$coverImage, " +
                "resizeImage=$resizeImage, " +
                "timestamp=$timestamp, " +
                "playCount=$playCount, " +
                "flowers=$flowers, " +
                "activityInfo=$activityInfo, " +
                "tag=$tag, " +
                "relation=$relation, " +
                "singerName=$singerName, " +
                "songType=$songType, " +
                "itemId=$itemId, " +
                "duetType=$duetType" +
                ")"
    }
}

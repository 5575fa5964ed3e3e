/*
 * Carries the fixed details of one song as passed to the constructor, plus a resizeImage that
 * starts null and is assigned later. equals, hashCode and toString all cover the seven properties,
 * so changing resizeImage changes the hash.
 */
package com.ralsavo.component.backend.model.common

import com.ralsavo.component.backend.model.song.SongType

class SongData(
    val songId: Long,
    val songType: SongType,
    val title: CharSequence?,
    val singerName: CharSequence?,
    val coverImage: String?,
    val mixVocalUrl: String?
) {
    var resizeImage: String? = null

    /**
     * title and singerName are CharSequence, so they are compared with the runtime object's
     * equals; a String never equals a different CharSequence type holding the same characters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SongData) return false

        if (songId != other.songId) return false
        if (songType != other.songType) return false
        if (title != other.title) return false
        if (singerName != other.singerName) return false
        if (coverImage != other.coverImage) return false
        if (resizeImage != other.resizeImage) return false
        if (mixVocalUrl != other.mixVocalUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // songType is non-null, so its hash is used without a null check.
        var result = songId.hashCode()
        result = 31 * result + songType.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (singerName?.hashCode() ?: 0)
        result = 31 * result + (coverImage?.hashCode() ?: 0)
        result = 31 * result + (resizeImage?.hashCode() ?: 0)
        result = 31 * result + (mixVocalUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels songId as id in the output.
        return "SongData(" +
                "id=$songId, " +
                "songType=$songType, " +
                "title=$title, " +
                "singerName=$singerName, " +
                "coverImage=$coverImage, " +
                "resizeImage=$resizeImage, " +
                "mixVocalUrl=$mixVocalUrl" +
                ")"
    }
}

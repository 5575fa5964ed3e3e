/*
 * Holds a short description of a song item that Gson reads from JSON. Each snake_case key named by
 * SerializedName maps onto a private var. Gson writes those backing vars directly. Outside code
 * can only read them through matching read-only properties, so an instance cannot be changed after
 * parsing. Any key absent from the JSON leaves its field null.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.song.SongType

class ItemBrief {
    @SerializedName("item_type")
    private var _itemType: SongType? = null
    val itemType: SongType?
        get() = _itemType

    @SerializedName("item_id")
    private var _itemId: Long? = null
    val itemId: Long?
        get() = _itemId

    @SerializedName("title")
    private var _title: String? = null
    val title: String?
        get() = _title

    @SerializedName("singer_name")
    private var _singerName: String? = null
    val singerName: String?
        get() = _singerName

    @SerializedName("cover_image")
    private var _coverImage: String? = null
    val coverImage: String?
        get() = _coverImage

    @SerializedName("mix_vocal_url")
    private var _mixVocalUrl: String? = null
    val mixVocalUrl: String?
        get() = _mixVocalUrl

    /**
     * Two briefs are equal only when all six properties match, with two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemBrief) return false

        if (itemType != other.itemType) return false
        if (itemId != other.itemId) return false
        if (title != other.title) return false
        if (singerName != other.singerName) return false
        if (coverImage != other.coverImage) return false
        if (mixVocalUrl != other.mixVocalUrl) return false

        return true
    }

    /**
     * Folds the same six properties as equals with factor 31, a null adding 0, so equal briefs
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = itemType?.hashCode() ?: 0
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (singerName?.hashCode() ?: 0)
        result = 31 * result + (coverImage?.hashCode() ?: 0)
        result = 31 * result + (mixVocalUrl?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints all six properties; nulls appear as the text null.
     */
    override fun toString(): String {
        return "ItemBrief(" +
                "itemType=$itemType, " +
                "itemId=$itemId, " +
                "title=$title, " +
                "singerName=$singerName, " +
                "coverImage=$coverImage, " +
                "mixVocalUrl=$mixVocalUrl" +
                ")"
    }
}

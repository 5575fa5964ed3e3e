/*
 * Holds a singer name, item id and item type that Gson reads from JSON. Gson fills the private
 * vars named by SerializedName, while callers see only read-only properties. Keys missing from the
 * JSON stay null.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.song.SongType

class ResourceItem {
    @SerializedName("singer_name")
    private var _singerName: String? = null
    val singerName: String?
        get() = _singerName

    @SerializedName("item_id")
    private var _itemId: Long? = null
    val itemId: Long?
        get() = _itemId

    @SerializedName("item_type")
    private var _itemType: SongType? = null
    val itemType: SongType?
        get() = _itemType

    /**
     * Equal only when all three properties match, two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceItem) return false

        if (singerName != other.singerName) return false
        if (itemId != other.itemId) return false
        if (itemType != other.itemType) return false

        return true
    }

    /**
     * Combines the same three properties as equals, using factor 31 and 0 for null.
     */
    override fun hashCode(): Int {
        var result = singerName?.hashCode() ?: 0
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (itemType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResourceItem(" +
                "singerName=$singerName, " +
                "itemId=$itemId, " +
                "itemType=$itemType" +
                ")"
    }
}

/*
 * Holds a tag's text and icon URL, which Gson fills from the text and icon_url keys into private
 * vars exposed read-only.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class TagInfo {
    @SerializedName("text")
    private var _text: String? = null
    val text: String?
        get() = _text

    @SerializedName("icon_url")
    private var _iconUrl: String? = null
    val iconUrl: String?
        get() = _iconUrl

    /**
     * Equal when both text and iconUrl match, two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagInfo) return false

        if (text != other.text) return false
        if (iconUrl != other.iconUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints text under the label tag and iconUrl under the label image.
        return "TagInfo(" +
                "tag=$text, " +
                "image=$iconUrl" +
                ")"
    }
}

/*
 * Holds one text value read by Gson from the key text, null when absent. Two instances are equal
 * exactly when their texts are equal.
 */
package com.ralsavo.component.backend.model.friend

class InviteText {

    @com.google.gson.annotations.SerializedName("text")
    val text: String? = null

    override fun equals(other: Any?):Boolean {
        if (this === other) return true
        if (other !is InviteText) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "InviteText(text=$text)"
    }


}

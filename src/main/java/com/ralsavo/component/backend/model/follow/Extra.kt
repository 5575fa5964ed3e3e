/*
 * Holds one user's duet counts and relation code, which Gson reads from the JSON keys duet_count,
 * duet_played_count and relation. A field stays null when its key is absent. Equality and hashing
 * compare all three fields.
 */
package com.ralsavo.component.backend.model.follow

class Extra {
    @com.google.gson.annotations.SerializedName("duet_count")
    val duetCount: Long? = null

    @com.google.gson.annotations.SerializedName("duet_played_count")
    val duetPlayedCount: Long? = null

    @com.google.gson.annotations.SerializedName("relation")
    val relation: Int? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Extra) return false

        if (duetCount != other.duetCount) return false
        if (duetPlayedCount != other.duetPlayedCount) return false
        if (relation != other.relation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = duetCount?.hashCode() ?: 0
        result = 31 * result + (duetPlayedCount?.hashCode() ?: 0)
        // The relation value is added as it is, because an Int's hash is its own value: a relation
        // of 2 with both counts null hashes to 2.
        result = 31 * result + (relation ?: 0)
        return result
    }

    override fun toString(): String {
        return "Extra(duetCount=$duetCount, duetPlayedCount=$duetPlayedCount, relation=$relation)"
    }


}

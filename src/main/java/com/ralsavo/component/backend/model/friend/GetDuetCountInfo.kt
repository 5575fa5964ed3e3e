/*
 * Wraps uid_2_counts, which maps user ids kept as strings to DuetCountInfo. Lookups therefore need
 * the string form of an id, not the Long used by the follow models, and the map is null when
 * absent.
 */
package com.ralsavo.component.backend.model.friend

class GetDuetCountInfo {
    @com.google.gson.annotations.SerializedName("uid_2_counts")
    val uid2Counts: Map<String, DuetCountInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetDuetCountInfo) return false

        if (uid2Counts != other.uid2Counts) return false

        return true
    }

    override fun hashCode(): Int {
        return uid2Counts?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GetDuetCountInfo(uid_2_counts=$uid2Counts)"
    }
}

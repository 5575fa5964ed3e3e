/*
 * Carries one user's duet and duet-played counts as strings, unlike the Long counts in the follow
 * models, so callers must parse them before doing arithmetic. Gson fills both from snake_case
 * keys, and absent keys leave them null. Equality and hashing compare both strings.
 */
package com.ralsavo.component.backend.model.friend

class DuetCountInfo {
    @com.google.gson.annotations.SerializedName("duet_count")
    val duetCount: String? = null

    @com.google.gson.annotations.SerializedName("duet_played_count")
    val duetPlayedCount: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DuetCountInfo) return false

        if (duetCount != other.duetCount) return false
        if (duetPlayedCount != other.duetPlayedCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = duetCount?.hashCode() ?: 0
        result = 31 * result + (duetPlayedCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DuetCountInfo(duet_count=$duetCount, duet_played_count=$duetPlayedCount)"
    }
}

/*
 * Holds the outcome of sending flowers to a duet: whether the send was a repeat and how many
 * flowers remain.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName

class RemainInfo {

    @SerializedName("duplicated")
    var duplicated = false
        private set

    @SerializedName("remaining_flowers")
    var remainingFlowers = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemainInfo) return false

        if (duplicated != other.duplicated) return false
        if (remainingFlowers != other.remainingFlowers) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag counts as 1 or 0 before mixing in the count, so duplicated true with 7
        // remaining gives 31 × 1 + 7 = 38.
        var result = if (duplicated) 1 else 0
        result = 31 * result + remainingFlowers
        return result
    }

    override fun toString(): String {
        return "Remain(duplicated=$duplicated, remainingFlowers=$remainingFlowers)"
    }
}

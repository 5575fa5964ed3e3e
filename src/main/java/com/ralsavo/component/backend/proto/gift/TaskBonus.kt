/*
 * Holds the reply to a finished task: the bonus flowers granted and whether the report was a
 * repeat.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName

class TaskBonus {

    @SerializedName("duplicated")
    var duplicated = false
        private set

    @SerializedName("bonus_flowers")
    var bonusFlowers = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskBonus) return false

        if (bonusFlowers != other.bonusFlowers) return false
        if (duplicated != other.duplicated) return false

        return true
    }

    override fun hashCode(): Int {
        // The count is scaled and the flag added, so 10 flowers with duplicated true gives 31 × 10
        // + 1 = 311.
        var result = bonusFlowers
        result = 31 * result + (if (duplicated) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TaskBonus(bonusFlowers=$bonusFlowers, duplicated=$duplicated)"
    }
}

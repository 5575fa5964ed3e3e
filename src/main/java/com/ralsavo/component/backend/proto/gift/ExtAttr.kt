/*
 * Holds extra task attributes read from JSON, currently the daily sign bonus flower count, which
 * stays null when absent.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName

class ExtAttr {

    @SerializedName("daily_sign_bonus_flowers")
    var dailySignBonusFlowers: Int? = null
        private set

    override fun toString(): String {
        return "ExtAttr(dailySignBonusFlowers=$dailySignBonusFlowers)"
    }
}

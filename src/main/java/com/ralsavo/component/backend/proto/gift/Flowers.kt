/*
 * Holds the user's flower count read from "flowers_num", with equality and hashing based only on
 * that count.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName

class Flowers {

    /**
     * Gson fills this by reflection despite the private setter; when the key is missing it stays
     * 0.
     */
    @SerializedName("flowers_num")
    var flowersNum = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Flowers) return false

        if (flowersNum != other.flowersNum) return false

        return true
    }

    /**
     * The hash is the count itself, so 5 flowers hashes to 5 and equal counts always hash alike.
     */
    override fun hashCode(): Int {
        return flowersNum
    }

    override fun toString(): String {
        return "Flowers(flowersNum=$flowersNum)"
    }
}

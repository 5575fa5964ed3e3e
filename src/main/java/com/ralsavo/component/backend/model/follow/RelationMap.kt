/*
 * Wraps the uid_2_relation JSON object as a map from numeric user id to relation code, with Gson
 * turning the string keys into Long. Equality and hashing follow the map, which is null when
 * absent.
 */
package com.ralsavo.component.backend.model.follow

class RelationMap {
    @com.google.gson.annotations.SerializedName("uid_2_relation")
    val uid2Relation: Map<Long, Int>? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelationMap) return false

        if (uid2Relation != other.uid2Relation) return false

        return true
    }

    override fun hashCode(): Int {
        return uid2Relation?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RelationMap(relationMap=$uid2Relation)"
    }
}

/*
 * Holds one activity record that Gson parses from snake_case JSON keys, with equality based on the
 * values of all six fields. The setters are private, so other classes can only read the values,
 * and Gson writes the backing fields directly. A key missing from the JSON keeps its default: 0
 * for the numbers and null for the strings.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class ActivityInfo2 {
    @SerializedName("activity_id")
    var activityId: Long = 0
        private set

    @SerializedName("activity_url")
    var activityUrl: String ?= null
        private set

    @SerializedName("vote_page_url")
    var votePageUrl: String ?= null
        private set

    @SerializedName("title")
    var title: String ?= null
        private set

    @SerializedName("ext_message")
    var extMessage: String ?= null
        private set

    @SerializedName("status")
    var status: Int = 0
        private set

    override fun toString(): String {
        return "ActivityInfo(activityId=${activityId}, activityUrl=${activityUrl}, votePageUrl=${votePageUrl}, title=${title}, extMessage=${extMessage}, status=${status})"
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high and low 32 bits together, so an activityId of 5 starts the
        // hash at 5. Each later field multiplies the running value by 31 and adds its own hash,
        // and a null string adds 0.
        var i = activityId.hashCode()
        i = i * 31 + (activityUrl?.hashCode() ?: 0)
        i = i * 31 + (votePageUrl?.hashCode() ?: 0)
        i = i * 31 + (title?.hashCode() ?: 0)
        i = i * 31 + (extMessage?.hashCode() ?: 0)
        return i * 31 + status.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        else if (other is ActivityInfo2) {
            if (this.activityId != other.activityId ||
                this.activityUrl != other.activityUrl ||
                this.votePageUrl != other.votePageUrl ||
                this.title != other.title ||
                this.extMessage != other.extMessage ||
                this.status != other.status)
            {
                return false
            }
            else {
                return true
            }
        }
        else {
            return false
        }
    }
}

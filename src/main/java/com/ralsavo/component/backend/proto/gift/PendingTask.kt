/*
 * Holds the pending task list and extra attributes returned by the server, both null when absent
 * from JSON.
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName

class PendingTask {

    @SerializedName("tasks")
    var tasks: List<Task>? = null
        private set

    @SerializedName("ext_attrs")
    var extAttrs: ExtAttr? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PendingTask) return false

        // Task is a data class, so the lists match when they hold equal tasks in the same order.
        if (tasks != other.tasks) return false
        if (extAttrs != other.extAttrs) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so a task with both fields null hashes to 0.
        var result = tasks?.hashCode() ?: 0
        result = 31 * result + (extAttrs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PendingTask(tasks=$tasks, extAttrs=$extAttrs)"
    }
}

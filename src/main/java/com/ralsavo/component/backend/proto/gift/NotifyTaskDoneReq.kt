/*
 * Builds the request that reports a finished task by sending its id as "task_id".
 */
package com.ralsavo.component.backend.proto.gift

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class NotifyTaskDoneReq(
    @SerializedName("task_id")
    private val taskId: Int,
) : BaseRequest("/gift/notify-task-done")

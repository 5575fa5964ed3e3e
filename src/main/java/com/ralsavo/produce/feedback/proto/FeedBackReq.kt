package com.ralsavo.produce.feedback.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

/** Sends the user's feedback on recording: where it was given ([source]) and what it says ([content]). */
class FeedBackReq(
    @SerializedName("source") val source: String,
    @SerializedName("content") val content: String
) : BaseRequest("/user/feedback")

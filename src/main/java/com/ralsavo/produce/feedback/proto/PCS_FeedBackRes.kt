/*
 * Response type of the feedback request; submitFeedBack reads its inherited resCode, 0 meaning
 * sent.
 */
package com.ralsavo.produce.feedback.proto

import com.ralsavo.component.backend.base.BaseRes

public class PCS_FeedBackRes : BaseRes<Any>()

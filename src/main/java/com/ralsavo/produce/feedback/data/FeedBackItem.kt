package com.ralsavo.produce.feedback.data

/** An issue the user can pick in the feedback dialog, at [index] of the list; [selected] when picked. */
class FeedBackItem(private val index: Int, val text: String, var selected: Boolean = false) {
    fun position() = index
}

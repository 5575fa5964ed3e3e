package com.ralsavo.produce.common

import android.content.Context
import com.ralsavo.produce.R

/** A reverb the take can be sung with: [type] is the recorder's reverb type, [name] what the list shows. */
class RemixType(val id: Int, val type: Int, val name: String)

object RemixTypeProvider {
    /** None first, then the reverbs that have a background (remixBackgroundMap). */
    fun getRemixTypes(context: Context): List<RemixType> =
        (listOf(context.getString(R.string.produce_remix_none)) + remixBackgroundMap.keys).mapIndexed { i, name -> RemixType(i, i, name) }
}

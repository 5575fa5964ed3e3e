/*
 * Builds a new Gson from GsonHelper.sGsonBuilder each time it is invoked.
 */
package com.ralsavo.util

import com.google.gson.Gson

internal object GsonHelperSGson : () -> Gson {
	override fun invoke(): Gson = GsonHelper.sGsonBuilder.create()
}

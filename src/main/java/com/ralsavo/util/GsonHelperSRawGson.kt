/*
 * Supplier of a default-configured Gson, built fresh on every invocation.
 */
package com.ralsavo.util

import com.google.gson.Gson

internal object GsonHelperSRawGson : () -> Gson {
	override fun invoke(): Gson = Gson()
}

/*
 * Supplier returning whatever GsonBuilder GsonHelper.buildGsonBuilder() produces on each call.
 */
package com.ralsavo.util

import com.google.gson.GsonBuilder

internal object GsonHelperSGsonBuilder : () -> GsonBuilder {
	override fun invoke(): GsonBuilder = GsonHelper.buildGsonBuilder()
}

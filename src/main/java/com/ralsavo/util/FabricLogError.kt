/*
 * An Error with message and cause that captures no call frames when constructed.
 */
package com.ralsavo.util

class FabricLogError(s: String?, e: Throwable?) : Error(s, e) {
	// Keeps the stack trace empty.
	override fun fillInStackTrace(): Throwable {
		stackTrace = arrayOf()
		return this
	}

	companion object {
		private const val serialVersionUID = 2L
	}
}

package com.ralsavo.util

/**
 * True only for an exact match with one of three fixed messages; null yields false.
 */
internal object SLogIgnoreKnownMessages : (String?) -> Boolean {
	override fun invoke(msg: String?): Boolean {
		return listOf(
				"DAUExecutorScheduled closeNow Call",
				"NetWork is unavailable",
				"No tcp channel, can't not use setLogExtra method",
		).contains(msg)
	}
}

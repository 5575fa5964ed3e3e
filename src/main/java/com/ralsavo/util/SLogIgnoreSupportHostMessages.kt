package com.ralsavo.util

/**
 * True if the message contains support0.host.example, or whenever Utils.isCnArea holds.
 */
internal object SLogIgnoreSupportHostMessages : (String?) -> Boolean {
	override fun invoke(msg: String?): Boolean {
		return msg?.contains("support0.host.example") == true || Utils.isCnArea
	}
}

/*
 * True when the country code from Utils.getLocationCountryCode is exactly "CN".
 */
package com.ralsavo.util

import sg.bigo.common.AppContext

internal object UtilsIsCnArea : () -> Boolean {
	override fun invoke(): Boolean {
		return "CN" == Utils.getLocationCountryCode(AppContext.getContext(), true)
	}
}

package com.ralsavo.util

import android.content.Intent

/**
 * Serves as an (Intent) -> Unit hook that leaves the intent as given.
 */
object StartPageNoIntentConfig : (Intent) -> Unit {
	override fun invoke(intent: Intent) {
		// No extra intent configuration.
	}
}

package com.ralsavo.unit.log

import androidx.core.os.TraceCompat

object TraceHelper {
	/**
	 * Writes a trace message to indicate that a given section of code has began.
	 * Must be followed by a call to [endSection] within the same process.
	 */
	@JvmStatic
	fun beginSection(tag: String) {
		TraceCompat.beginSection(tag)
	}

	/**
	 * Writes a trace message to indicate that a given section of code has ended.
	 */
	@JvmStatic
	fun endSection() {
		// Ends the most recently begun section on the calling thread.
		TraceCompat.endSection()
	}
}

/*
 * Wraps a CountDownLatch whose await waits at most 30000 of the caller's time unit.
 */
package com.ralsavo.unit.log

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CountLatch(
	count: Int,
) {
	private val latch = CountDownLatch(count)

	@Throws(InterruptedException::class)
	fun await(unit: TimeUnit) {
		latch.await(
			30000L,
			unit,
		)
	}

	fun countDown() {
		latch.countDown()
	}
}

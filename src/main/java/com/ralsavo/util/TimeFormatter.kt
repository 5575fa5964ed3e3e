/*
 * Formats a millisecond duration as zero-padded minutes and seconds: 125000 ms is 125 s, shown as
 * 02:05; minutes are not wrapped into hours, so 3725000 ms gives 62:05.
 */
package com.ralsavo.util

object TimeFormatter {
    fun formatDuration(duration: Long): String {
        val seconds = duration / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val builder = StringBuilder()
        if (minutes < 10) {
            builder.append("0")
        }
        builder.append(minutes)
        builder.append(":")
        if (remainingSeconds < 10) {
            builder.append("0")
        }
        builder.append(remainingSeconds)
        return builder.toString()
    }
}

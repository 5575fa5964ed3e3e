/*
 * Singleton front end for stack traces: keyOf hands off to one shared StackKeyBuilder, and
 * formatStackTrace renders frames in the familiar Throwable style. Both reuse mutable builders
 * held by the object, so calls from different threads must not overlap.
 */
package sg.bigo.apm.core

object StackTraces {
    private val stackKeyer = StackKeyBuilder()
    private val formatBuilder = StringBuilder(1024)

    @JvmStatic
    fun keyOf(stack: Array<StackTraceElement>?): String =
        stackKeyer.buildKey(stack)

    /** Textual rendering of a stack trace, one frame per line. */
    @JvmStatic
    fun formatStackTrace(stack: Array<StackTraceElement>?): String {
        if (stack == null) return ""
        // Clearing the reused builder first keeps output from the previous call out; a null or
        // empty stack both give an empty string.
        formatBuilder.setLength(0)
        for (frame in stack) {
            if (frame != null) {
                formatBuilder.append(frame.className).append('.').append(frame.methodName)
                if (frame.isNativeMethod) {
                    formatBuilder.append("(Native Method)")
                } else {
                    val file = frame.fileName
                    if (file == null) {
                        formatBuilder.append("(Unknown Source)")
                    } else {
                        val line = frame.lineNumber
                        formatBuilder.append('(').append(file)
                        // A negative line number is left out, so a frame at line -1 in B.kt
                        // renders as (B.kt) rather than (B.kt:-1).
                        if (line >= 0) formatBuilder.append(':').append(line)
                        formatBuilder.append(')')
                    }
                }
                // Every frame line, including the last, ends with a CRLF pair.
                formatBuilder.append("\r\n")
            }
        }
        return formatBuilder.toString()
    }
}

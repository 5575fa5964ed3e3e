package sg.bigo.apm.core

/**
 * Brings a dumped trace into the report form of [StackTraces.formatStackTrace]: CRLF line ends,
 * no surrounding blank lines.
 */
object TraceFormatter {
    @JvmStatic
    fun format(trace: String): String = trace.trim().replace("\r\n", "\n").replace("\n", "\r\n")
}

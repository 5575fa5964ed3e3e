@file:JvmName("MemoryUtilsKt")

package sg.bigo.apm.plugins.memoryinfo.utils

import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

internal const val OOM_ERROR_CODE_DEF = 0

internal fun Throwable.findOutOfMemoryError(): OutOfMemoryError? {
    var cause: Throwable? = this
    var maxDepth = 0
    // At most 28 links of the cause chain are checked, which also bounds cyclic chains.
    while (cause != null && maxDepth < 28) {
        if (cause is OutOfMemoryError) {
            return cause
        }
        cause = cause.cause
        maxDepth++
    }
    return null
}

internal fun OutOfMemoryError.getOomErrorCode(): Int {
    val msg = message ?: return OOM_ERROR_CODE_DEF
    return when {
        // Code 1 marks thread creation failure and 2 JNI Env allocation; other or missing messages
        // give 0.
        msg.contains("pthread_create") -> 1
        msg.contains("allocate JNI Env") -> 2
        else -> OOM_ERROR_CODE_DEF
    }
}

/**
 * Digits are masked so numbered threads share a name; groups above 20 are kept, largest first;
 * failures give an empty list.
 */
internal fun groupByThreadsAndFilter(threads: Array<out Thread>): List<Pair<String, Int>> {
    return runCatching {
        val sanitizeThreadName = Regex("\\d+")
        threads.asSequence()
            .map(createThreadNameMasker(sanitizeThreadName))
            .groupBy { it }
            .map { it.key to it.value.size }
            .filter { it.second > 20 }
            .sortedByDescending { it.second }
    }.getOrElse {
        LogFacade.errorWithThrowable("OutOfMemoryUtils", "thread grouping failed", it)
        emptyList()
    }
}

/*
 * Contract for turning an hprof file into HeapComponents; the factory's get always returns one
 * shared HeapAnalyzerImpl, and isWorkProcess checks whether the process name contains "work_1".
 */
package sg.bigo.apm.hprof

import java.io.File

import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.common.ProcessUtils

interface HeapAnalyzer {
    companion object Factory {
        private val noOp: NoOpHeapAnalyzer = NoOpHeapAnalyzer()

        private val impl: HeapAnalyzer = HeapAnalyzerImpl()

        fun get(): HeapAnalyzer {
            return impl
        }

        val isWorkProcess: Boolean
            get() = ProcessUtils.getProcessName()?.contains("work_1") ?: false
    }

    fun analyze(hprofFile: File, stripMode: Int): HeapComponents?
}

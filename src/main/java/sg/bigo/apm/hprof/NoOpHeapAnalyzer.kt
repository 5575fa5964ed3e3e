/*
 * Analyzer that does nothing: analyze returns null for every file and mode.
 */
package sg.bigo.apm.hprof

import java.io.File

import sg.bigo.apm.hprof.stat.HeapComponents

class NoOpHeapAnalyzer : HeapAnalyzer {
    override fun analyze(hprofFile: File, stripMode: Int): HeapComponents? {
        return null
    }
}

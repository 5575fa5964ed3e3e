/*
 * Forwards every analyze call unchanged to one HeapAnalyzerImpl created with the proxy, so all
 * calls through a proxy share that instance.
 */
package sg.bigo.apm.hprof

import java.io.File
import sg.bigo.apm.hprof.stat.HeapComponents

/**
 * @see HeapAnalyzerImpl
 */
class HeapAnalyzerProxy : HeapAnalyzer {

    private val impl: HeapAnalyzerImpl = HeapAnalyzerImpl()

    override fun analyze(hprofFile: File, classCount: Int): HeapComponents {
        return impl.analyze(hprofFile, classCount)
    }
}

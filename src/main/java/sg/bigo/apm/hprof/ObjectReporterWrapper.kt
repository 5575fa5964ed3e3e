package sg.bigo.apm.hprof

import shark.HeapObject
import shark.ObjectReporter

/**
 * Wraps each HeapObject in a new ObjectReporter; no wrapper is reused.
 */
internal object ObjectReporterWrapper : (HeapObject) -> ObjectReporter {
    override fun invoke(target: HeapObject): ObjectReporter = ObjectReporter(target)
}

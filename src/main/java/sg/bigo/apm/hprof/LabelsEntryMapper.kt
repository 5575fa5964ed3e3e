package sg.bigo.apm.hprof

import shark.ObjectReporter

/**
 * Keeps each key and takes the value's labels set, a LinkedHashSet, so string insertion order is
 * kept.
 */
internal object LabelsEntryMapper : (Map.Entry<Long, ObjectReporter>) -> Pair<Long, LinkedHashSet<String>> {
    override fun invoke(p1: Map.Entry<Long, ObjectReporter>): Pair<Long, LinkedHashSet<String>> {
        return p1.key to p1.value.labels
    }
}

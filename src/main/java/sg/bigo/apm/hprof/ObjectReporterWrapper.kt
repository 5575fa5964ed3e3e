package sg.bigo.apm.hprof

import shark.t

/**
 * Wraps each shark.e in a new t; no wrapper is reused.
 */
internal object ObjectReporterWrapper : (shark.e) -> t {
    override fun invoke(target: shark.e): t = t(target)
}

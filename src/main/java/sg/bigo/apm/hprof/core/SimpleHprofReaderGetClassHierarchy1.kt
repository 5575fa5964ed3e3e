package sg.bigo.apm.hprof.core

import shark.i.y.x.z

internal class SimpleHprofReaderGetClassHierarchy1(
    private val reader: SimpleHprofReader
) : (z) -> z? {
    override fun invoke(record: z): z? {
        // An id of 0 ends the chain with null instead of doing a class lookup.
        return if (record.y() == 0L) {
            null
        } else {
            reader.classes.z(record.y())
        }
    }

}

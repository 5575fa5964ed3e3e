package sg.bigo.apm.hprof.core

import shark.ValueHolder
import shark.i.y.x.z.y_2

object SimpleHprofReaderStaticReferences2 : (y_2) -> Long {
    override fun invoke(fieldRecord: y_2): Long {
        // The cast throws ClassCastException for any value that is not a ReferenceHolder.
        return (fieldRecord.y() as ValueHolder.ReferenceHolder).value
    }
}

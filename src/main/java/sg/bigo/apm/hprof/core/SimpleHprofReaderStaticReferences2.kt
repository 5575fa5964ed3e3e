/*
 * Pulls the referenced object id out of a static field value; non-reference values fail the cast.
 */
package sg.bigo.apm.hprof.core

import shark.ValueHolder
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.StaticFieldRecord

object SimpleHprofReaderStaticReferences2 : (StaticFieldRecord) -> Long {
    override fun invoke(fieldRecord: StaticFieldRecord): Long {
        return (fieldRecord.value as ValueHolder.ReferenceHolder).value
    }
}

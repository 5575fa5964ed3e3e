/*
 * Predicate selecting static fields of a class dump whose value satisfies isLeaking.
 */
package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.util.isLeaking
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.StaticFieldRecord

object SimpleHprofReaderStaticReferences1 : (StaticFieldRecord) -> Boolean {
    override fun invoke(fieldRecord: StaticFieldRecord): Boolean {
        return fieldRecord.value.isLeaking()
    }
}

/*
 * Lazily turns each field declared by a class dump record into a FieldRecord tagged with the class
 * id and the field's name string id. Values go through fieldReader only as the sequence is
 * consumed, in declaration order.
 */
package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.shark.FieldRecord
import sg.bigo.apm.hprof.shark.FieldValueReader
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

internal class SimpleHprofReaderReadInstanceField1(
    private val fieldReader: FieldValueReader
) : (ClassDumpRecord) -> Sequence<FieldRecord> {
    override fun invoke(classDumpRecord: ClassDumpRecord): Sequence<FieldRecord> {
        return classDumpRecord.fields.asSequence().map { fieldRecord ->
            FieldRecord(classDumpRecord.id, fieldRecord.nameStringId, fieldReader.readValue(fieldRecord))
        }
    }

}

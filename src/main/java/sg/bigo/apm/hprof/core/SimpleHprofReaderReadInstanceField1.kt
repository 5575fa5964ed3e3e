package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.shark.FieldRecord
import sg.bigo.apm.hprof.shark.FieldValueReader
import shark.i.y.x.z

internal class SimpleHprofReaderReadInstanceField1(
    private val fieldReader: FieldValueReader
) : (z) -> Sequence<FieldRecord> {
    override fun invoke(classDumpRecord: z): Sequence<FieldRecord> {
        // The map is lazy, so readValue runs only while the sequence is iterated, in field order.
        return classDumpRecord.v().asSequence().map { fieldRecord ->
            FieldRecord(classDumpRecord.z(), fieldRecord.z(), fieldReader.readValue(fieldRecord))
        }
    }

}

/*
 * Replaces Debug.dumpHprofData in Robolectric with a writer that emits a fixed Android hprof
 * through shark's HprofWriter, using 4-byte identifiers. It writes, in order: strings, class
 * loads, a sticky-class GC root, five class dumps, an object array, then thirty instance and
 * byte-array pairs.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.os.Debug
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import shark.GcRoot
import shark.Hprof
import shark.HprofRecord.HeapDumpRecord.GcRootRecord
import shark.HprofRecord.HeapDumpRecord.HeapDumpInfoRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArrayDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArrayDumpRecord.ByteArrayDump
import shark.HprofRecord.LoadClassRecord
import shark.HprofRecord.StringRecord
import shark.HprofWriter
import shark.PrimitiveType
import shark.ValueHolder

/**
 * The device's heap dump: writes a small Android hprof of a static cache holding 30 entries
 * with payloads of 10 KB to 300 KB.
 */
@Implements(Debug::class)
class ShadowHeapDump {
    companion object {
        @JvmStatic
        @Implementation
        fun dumpHprofData(fileName: String) {
            HprofWriter.open(File(fileName), 4, Hprof.HprofVersion.ANDROID).use { w ->
                val names = listOf("java.lang.Object", "com.example.Cache", "com.example.Entry", "byte[]",
                    "java.lang.Object[]", "entries", "payload", "app")
                // String ids run 1 to 8 in list order, so 6 is "entries", 7 is "payload" and 8 is
                // "app".
                names.forEachIndexed { i, name -> w.write(StringRecord(i + 1L, name)) }
                (0..4).forEach { w.write(LoadClassRecord(it + 1, 100L + it, 0, it + 1L)) }
                w.write(HeapDumpInfoRecord(1, 8))
                // The sticky-class root on Cache (101) is what makes every object written below
                // reachable.
                w.write(GcRootRecord(GcRoot.StickyClass(101)))
                fun classDump(id: Long, superId: Long, size: Int, statics: List<ClassDumpRecord.StaticFieldRecord> = emptyList(),
                              fields: List<ClassDumpRecord.FieldRecord> = emptyList()) =
                    ClassDumpRecord(id, 0, superId, 0, 0, 0, size, statics, fields)
                val ref = PrimitiveType.REFERENCE_HPROF_TYPE
                w.write(classDump(100, 0, 0))
                // Cache's static field named "entries" refers to array 300, which lists entries
                // 400 to 429.
                w.write(classDump(101, 100, 0, listOf(ClassDumpRecord.StaticFieldRecord(6, ref, ValueHolder.ReferenceHolder(300)))))
                // Entry has one reference field, "payload", so its instance size is 4 bytes.
                w.write(classDump(102, 100, 4, fields = listOf(ClassDumpRecord.FieldRecord(7, ref))))
                w.write(classDump(103, 100, 0))
                w.write(classDump(104, 100, 0))
                w.write(ObjectArrayDumpRecord(300, 0, 104, LongArray(30) { 400L + it }))
                repeat(30) {
                    w.write(InstanceDumpRecord(400L + it, 0, 102, w.valuesToBytes(listOf(ValueHolder.ReferenceHolder(500L + it)))))
                    // Payload sizes grow by 10_000 bytes per entry: entry 400 holds 10000 and
                    // entry 429 holds 300000.
                    w.write(ByteArrayDump(500L + it, 0, ByteArray(10_000 * (it + 1))))
                }
            }
        }
    }
}

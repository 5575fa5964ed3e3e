/*
 * Steps one level up a class hierarchy: returns the superclass record from the reader's classes,
 * or null when superclassId is 0.
 */
package sg.bigo.apm.hprof.core

import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

internal class SimpleHprofReaderGetClassHierarchy1(
    private val reader: SimpleHprofReader
) : (ClassDumpRecord) -> ClassDumpRecord? {
    override fun invoke(record: ClassDumpRecord): ClassDumpRecord? {
        return if (record.superclassId == 0L) {
            null
        } else {
            reader.classes.get(record.superclassId)
        }
    }

}

/*
 * Listens to heap-dump records and fills the reader's shallowSizes and successors arrays, indexed
 * by sequence number, for instances, object arrays and primitive arrays. The current heap name is
 * taken from each HeapDumpInfoRecord and kept in the shared Ref between calls. Records that follow
 * an image or zygote heap info are skipped.
 */
package sg.bigo.apm.hprof.core

import kotlin.jvm.internal.Ref
import shark.HprofRecord
import shark.HprofRecord.HeapDumpRecord.HeapDumpInfoRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArrayDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArraySkipContentRecord
import shark.OnHprofRecordListener
import shark.ValueHolder

internal class HeapSizeRecordVisitor(
    private val reader: SimpleHprofReader,
    private val heapName: Ref.ObjectRef<String>
) : OnHprofRecordListener {
    override fun onHprofRecord(position: Long, record: HprofRecord): Unit = record.run {
        if (this is HeapDumpInfoRecord) {
            heapName.element = reader.stringCache.getOrDefault(heapNameStringId, "")
        } else if (heapName.element == "image" || heapName.element == "zygote") {
            return
        }
        // An instance is skipped if the reader marks it as a keyed weak referent, if its class is
        // in referencingClassIds and it is not always retained, or if it has no sequence number.
        if (this is InstanceDumpRecord) {
            if (reader.markKeyedWeakReferent(this)) {
                return
            }
            if (reader.referencingClassIds.contains(classId)) {
                if (!reader.alwaysRetainedSeqs.contains(reader.objectIdToSeq.get(id))) {
                    return
                }
            }
            val seq = reader.objectIdToSeq.get(id)
            if (seq == 0) {
                return
            }
            val hierarchy = reader.getClassHierarchy(classId)
            // The first hierarchy entry supplies the instance size, and an empty hierarchy skips
            // the instance.
            val fields = hierarchy.firstOrNull() ?: return
            reader.shallowSizes[seq] = fields.instanceSize
            // Only non-null references to numbered objects become edges; when none remain,
            // successors is left untouched.
            val references = reader.readInstanceField(this, hierarchy)
                .filter {
                    val value = it.value
                    value is ValueHolder.ReferenceHolder && !value.isNull
                }
                .map { (it.value as ValueHolder.ReferenceHolder).value }
                .map { reader.objectIdToSeq.get(it) }
                .filter { it != 0 }
                .toList()
                .toIntArray()
            if (references.isNotEmpty()) {
                reader.successors[seq] = references
            }
        }
        if (this is ObjectArrayDumpRecord) {
            val seq = reader.objectIdToSeq.get(id)
            val refValues = elementIds.filter { it != 0L }
            val childCount = refValues.size
            val maybeChildren = refValues.map { reader.objectIdToSeq.get(it) }
                .filter { it != 0 }
            val actualCount = maybeChildren.size

            val children = maybeChildren.toIntArray()
            // This is the ratio of non-null elements to numbered ones, or 1 when either is zero.
            // For example, 10 non-null elements with 4 numbered gives 10 / 4 = 2, which trimArray
            // receives as bucketSize.
            val bucketLength = if (childCount == 0 || actualCount == 0) 1 else childCount / actualCount
            val trimmedChildren = reader.filterBucket.trimArray(seq, children, bucketLength)
            if (trimmedChildren.isNotEmpty()) {
                reader.successors[seq] = trimmedChildren
            }
            // The size counts every slot, null or not, at the dump's identifier width.
            reader.shallowSizes[seq] = elementIds.size * reader.hprof.reader.identifierByteSize
        }
        if (this is PrimitiveArraySkipContentRecord) {
            reader.shallowSizes[reader.objectIdToSeq.get(id)] = type.byteSize * size
        }
    }
}

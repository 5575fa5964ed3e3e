package sg.bigo.apm.hprof.core

import kotlin.jvm.internal.Ref
import shark.PrimitiveType
import shark.ab

/**
 * Totals shallow sizes and successor lists per sequence number while records stream in; heapName
 * carries the current heap name across calls.
 */
internal class HeapSizeRecordVisitor(
    private val reader: SimpleHprofReader,
    private val heapName: Ref.ObjectRef<String>
) : ab {
    override fun z(position: Long, record: shark.i): Unit = record.run {
        // This record only switches heapName. Every later record is skipped while the name is
        // image or zygote, until the next such record.
        if (this is shark.i.y.y_2) {
            heapName.element = reader.stringCache.y(z(), "")
        } else if (heapName.element == "image" || heapName.element == "zygote") {
            return
        }
        if (this is shark.i.y.x.x_2) {
            if (reader.markKeyedWeakReferent(this)) {
                return
            }
            if (reader.referencingClassIds.y(y())) {
                // Instances of referencing classes are kept only when their sequence number is in
                // alwaysRetainedSeqs.
                if (!reader.alwaysRetainedSeqs.x(reader.objectIdToSeq.y(z()))) {
                    return
                }
            }
            val seq = reader.objectIdToSeq.x(z())
            // Sequence 0 means the id has no sequence number, so nothing is recorded for it.
            if (seq == 0) {
                return
            }
            val hierarchy = reader.getClassHierarchyOf(y())
            val fields = hierarchy.firstOrNull() ?: return
            reader.shallowSizes[seq] = fields.x()
            val references = reader.readInstanceFieldsOf(this, hierarchy)
                .filter {
                    it.type == PrimitiveType.REFERENCE_HPROF_TYPE
                            && it.z?.u() != 0L
                }
                .map { it.z?.z() ?: 0L }
                .map { reader.objectIdToSeq.x(it) }
                .filter { it != 0 }
                .toList()
                .toIntArray()
            if (references.isNotEmpty()) {
                reader.successors[seq] = references
            }
        }
        if (this is shark.i.y.x.v) {
            val seq = reader.objectIdToSeq.y(z())
            val refValues = y().filter { it != 0L }
            val childCount = refValues.size
            val maybeChildren = refValues.map { reader.objectIdToSeq.x(it) }
                .filter { it != 0 }
            val actualCount = maybeChildren.size

            val children = maybeChildren.toIntArray()
            // Each kept child stands for childCount / actualCount references. For example, 10
            // nonzero refs with 5 mapped gives 2. It falls back to 1 when either count is 0, which
            // avoids dividing by zero.
            val bucketLength = if (childCount == 0 || actualCount == 0) 1 else childCount / actualCount
            val trimmedChildren = reader.filterBucket.trimArray(seq, children, bucketLength)
            if (trimmedChildren.isNotEmpty()) {
                reader.successors[seq] = trimmedChildren
            }
            // Counts every element, zeros included.
            reader.shallowSizes[seq] = y().size * reader.hprof.z().u()
        }
        if (this is shark.i.y.x.b) {
            reader.shallowSizes[reader.objectIdToSeq.y(z())] = x().byteSize * y()
        }
    }
}

/*
 * Handles the first pass over the hprof records. It decides which objects get a sequence number by
 * appending their ids to instanceIds in record order, and collects the class and name data that
 * SimpleHprofReader uses later. It writes into the reader's caches and into collections the reader
 * owns and reuses afterwards, including currentHeapName: heap dump info records update it, and the
 * object cases read it.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.LongHashSet

import kotlin.jvm.internal.Ref

import shark.GcRoot
import shark.HprofRecord
import shark.HprofRecord.HeapDumpRecord.GcRootRecord
import shark.HprofRecord.HeapDumpRecord.HeapDumpInfoRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceSkipContentRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArraySkipContentRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArraySkipContentRecord
import shark.HprofRecord.LoadClassRecord
import shark.HprofRecord.StringRecord
import shark.OnHprofRecordListener

/**
 * 简单实现，遍历一遍get到所有的ObjectId
 */
class SimpleHprofRecordListener(
    private val owner: SimpleHprofReader,
    private val seenClassIds: LongHashSet,
    private val classDumps: ArrayList<GcRoot>,
    private val currentHeapName: Ref.ObjectRef<String>,
    private val instanceIds: MutableList<Long>
) : OnHprofRecordListener {

    override fun onHprofRecord(position: Long, record: HprofRecord) {
        when (record) {
            is StringRecord -> {
                // Only the listed names are cached, and every later name lookup depends on that.
                if (record.string in owner.ignoredNames) {
                    owner.stringCache.put(record.id, record.string)
                }
            }
            is LoadClassRecord -> {
                // A class whose name string was not cached is ignored.
                val name = owner.stringCache.get(record.classNameStringId) ?: return
                // The Reference class seeds referencingClassIds, which collectReferencingClasses
                // later widens to its subclasses.
                if (name == "java.lang.ref.Reference") {
                    owner.referencingClassIds.add(record.id)
                    owner.classNames.put(record.id, name)
                }
                if (name == "leakcanary.KeyedWeakReference") {
                    owner.classNames.put(record.id, name)
                }
            }
            is GcRootRecord -> {
                // Root object ids are remembered so that sampling below never drops those objects;
                // the root itself is kept so the reader can pick the retained roots.
                seenClassIds.add(record.gcRoot.id)
                classDumps.add(record.gcRoot)
            }
            is HeapDumpInfoRecord -> {
                // A heap name that is not one of the cached strings reads as an empty string.
                currentHeapName.element = owner.stringCache.getOrDefault(record.heapNameStringId, "")
            }
            is ClassDumpRecord -> {
                owner.classes.put(record.id, record)
                // Every class dump gets a seq, whatever its heap and without sampling.
                instanceIds.add(record.id)
            }
            is InstanceSkipContentRecord -> {
                // Objects in the image and zygote heaps get no seq.
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                // A non-root object gets no seq when the sampler's sample returns true for its
                // class.
                if (!seenClassIds.contains(record.id) && owner.filterBucket.sample(record.classId)) {
                    return
                }
                instanceIds.add(record.id)
            }
            is ObjectArraySkipContentRecord -> {
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                if (!seenClassIds.contains(record.id) && owner.filterBucket.sample(record.arrayClassId)) {
                    return
                }
                instanceIds.add(record.id)
            }
            is PrimitiveArraySkipContentRecord -> {
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                // Primitive arrays bypass sampling, so every one outside the image and zygote
                // heaps gets a seq.
                instanceIds.add(record.id)
            }
            else -> {}
        }
    }

}

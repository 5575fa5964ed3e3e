package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.au

import kotlin.jvm.internal.Ref

import shark.ab
import shark.i

/**
 * 简单实现，遍历一遍get到所有的ObjectId
 */
class SimpleHprofRecordListener(
    private val owner: SimpleHprofReader,
    private val seenClassIds: au,
    private val classDumps: ArrayList<shark.v>,
    private val currentHeapName: Ref.ObjectRef<String>,
    private val instanceIds: MutableList<Long>
) : ab{

    override fun z(id: Long, record: i) {
        when (record) {
            is i.u -> {
                // Only names in ignoredNames are cached. All other strings are dropped.
                if (record.y() in owner.ignoredNames) {
                    owner.stringCache.z(record.z(), record.y())
                }
            }
            is i.x -> {
                // A class whose name was not cached is ignored.
                val name = owner.stringCache.z(record.w()) ?: return
                if (name == "java.lang.ref.Reference") {
                    // Seeds the set that collectReferencingClasses extends to subclasses.
                    owner.referencingClassIds.z(record.y())
                    owner.classNames.z(record.y(), name)
                }
                if (name == "leakcanary.KeyedWeakReference") {
                    owner.classNames.z(record.y(), name)
                }
            }
            is i.y.z -> {
                seenClassIds.z(record.z().z())
                classDumps.add(record.z())
            }
            is i.y.y_2 -> {
                // An unknown heap name becomes "", which counts as neither image nor zygote.
                currentHeapName.element = owner.stringCache.getOrDefault(record.heapNameStringId, "")
            }
            is i.y.x.z -> {
                owner.classes.z(record.z(), record)
                // Classes get seqs too, so static references can hang off them.
                instanceIds.add(record.z())
            }
            is i.y.x.w -> {
                // Objects in image and zygote heaps get no seq, so edges to them are dropped
                // later.
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                // The sampler can reject an object only when its id is not in seenClassIds. A
                // rejected object gets no seq.
                if (!seenClassIds.y(record.z()) && owner.filterBucket.sample(record.y())) {
                    return
                }
                instanceIds.add(record.z())
            }
            is i.y.x.u -> {
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                if (!seenClassIds.y(record.z()) && owner.filterBucket.sample(record.y())) {
                    return
                }
                instanceIds.add(record.z())
            }
            is i.y.x.b -> {
                if (currentHeapName.element == "image" || currentHeapName.element == "zygote") {
                    return
                }
                instanceIds.add(record.z())
            }
            else -> {}
        }
    }

}

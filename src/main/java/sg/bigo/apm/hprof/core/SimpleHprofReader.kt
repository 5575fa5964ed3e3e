/*
 * Reads an hprof dump through shark in three passes over the same reader and builds the object
 * graph as GraphArrays. The first pass, delegated to SimpleHprofRecordListener, gives each kept
 * object a sequence number by appending its id, and gathers class dumps, GC roots and the few
 * strings in ignoredNames. Between passes the id-to-seq map, the retained roots and the class
 * static references are built. The third pass hands instance and object array records to
 * HeapSizeRecordVisitor, which can use the helpers here. Seq 0 means "no object", since hppc
 * lookups of absent keys return 0. objectIdToSeq and classes are released when read ends, so
 * lookups through them only work during read.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntHashSet
import com.carrotsearch.hppc.LongHashSet
import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap

import kotlin.jvm.internal.Ref

import sg.bigo.apm.hprof.MetricsRecorder
import sg.bigo.apm.hprof.shark.FieldRecord
import sg.bigo.apm.hprof.shark.FieldValueReader
import sg.bigo.apm.hprof.util.toIntArray

import shark.GcRoot
import shark.Hprof
import shark.HprofRecord
import shark.HprofRecord.HeapDumpRecord.GcRootRecord
import shark.HprofRecord.HeapDumpRecord.HeapDumpInfoRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceSkipContentRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArrayDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ObjectArraySkipContentRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArraySkipContentRecord
import shark.HprofRecord.LoadClassRecord
import shark.HprofRecord.StringRecord
import shark.ValueHolder

class SimpleHprofReader(internal val hprof: Hprof, internal val filterBucket: ObjectSampler) {

    /**
     * Only strings equal to one of these names are cached in stringCache, so a lookup of any other
     * string id yields null. The set covers heap names, the two class names and the referent field
     * name.
     */
    internal val ignoredNames: Set<String> = setOf(
        "image",
        "zygote",
        "android.app.Activity",
        "java.lang.ref.Reference",
        "leakcanary.KeyedWeakReference",
        "referent" )
    internal lateinit var objectIdToSeq: LongIntHashMap
    private lateinit var seqToObjectId: LongArray
    /**
     * GC roots of these kinds become the graph's roots through alwaysRetainedSeqs; roots of other
     * kinds do not.
     */
    private val skippedRecordTypes = hashSetOf(
        GcRoot.JniGlobal::class,
        GcRoot.JavaFrame::class,
        GcRoot.JniLocal::class,
        GcRoot.MonitorUsed::class,
        GcRoot.NativeStack::class,
        GcRoot.StickyClass::class,
        GcRoot.ThreadBlock::class,
        GcRoot.ThreadObject::class,
        GcRoot.JniMonitor::class
    )
    internal lateinit var successors: Array<IntArray>
    internal lateinit var shallowSizes: IntArray
    internal val stringCache = LongObjectHashMap<String>()
    internal val alwaysRetainedSeqs = IntHashSet()
    internal val classes = LongObjectHashMap<ClassDumpRecord>()
    internal val classNames = LongObjectHashMap<String>()
    internal val referencingClassIds = LongHashSet()
    /**
     * Seqs of objects held as the referent of a KeyedWeakReference; they are returned as the leak
     * ids.
     */
    private val weakReferentSeqs = IntHashSet()

    fun read(): GraphArrays {
        // 第一轮： 读取 heapDump ID
        val instanceIds = mutableListOf(0L, 1L)
        val classDumps = ArrayList<GcRoot>()
        val seenClassIds = LongHashSet()
        val reader = hprof.reader
        hprof.moveReaderTo(reader.startPosition)
        // The heap name is shared through a mutable ref, so the listener's updates are seen when
        // it handles the object records that follow.
        val currentHeapName = Ref.ObjectRef<String>().apply { element = "" }
        hprof.reader.readHprofRecords(
            setOf(
                StringRecord::class, LoadClassRecord::class,
                GcRootRecord::class, HeapDumpInfoRecord::class,
                ClassDumpRecord::class, InstanceSkipContentRecord::class,
                ObjectArraySkipContentRecord::class, PrimitiveArraySkipContentRecord::class
            ),
            SimpleHprofRecordListener(this, seenClassIds, classDumps, currentHeapName, instanceIds),
        )
        // The list index becomes the seq, so seqToObjectId[seq] is the object id.
        seqToObjectId = instanceIds.toLongArray()
        MetricsRecorder.record("instances_count", seqToObjectId.size.toString())
        // 第二轮：读取内存引用关系
        val emptyDominated = IntArray(0)
        // 初始状态下 successors size = 0
        successors = Array(seqToObjectId.size) {
            emptyDominated
        }
        shallowSizes = IntArray(seqToObjectId.size)
        objectIdToSeq = LongIntHashMap(seqToObjectId.size).apply {
            seqToObjectId.forEachIndexed { index: Int, id ->
                put(id, index)
            }
        }
        // A root with id 0 is excluded.
        for (r in classDumps) {
            if (r.id != 0L && r::class in skippedRecordTypes) {
                alwaysRetainedSeqs.add(objectIdToSeq.get(r.id))
            }
        }
        // find successors
        for (cd in classes) {
            val item = cd.value
            val staticReferences = item.staticFields.asSequence()
                .filter { field -> field.value is ValueHolder.ReferenceHolder && !(field.value as ValueHolder.ReferenceHolder).isNull }
                .map { field -> (field.value as ValueHolder.ReferenceHolder).value }
                .map { objectIdToSeq.get(it) }
                .filter { it != 0 }
                .toList().toIntArray()
            if (staticReferences.isNotEmpty()) {
                successors[objectIdToSeq.get(item.id)] = staticReferences
            }
        }
        // Needs classes and the Reference seed from pass one, and runs before the sampler gets the
        // classes and before pass three.
        collectReferencingClasses()
        filterBucket.applyClassSizes(classes, objectIdToSeq)
        // 第三轮： 读取内存，统计shallow size
        seenClassIds.clear()
        classDumps.trimToSize()
        currentHeapName.element = ""
        // Pass three rewinds the reader and clears the heap name, so heap tracking starts again
        // from the first record.
        hprof.moveReaderTo(reader.startPosition)
        hprof.reader.readHprofRecords(
            setOf(
                HeapDumpInfoRecord::class, InstanceDumpRecord::class,
                ObjectArrayDumpRecord::class, PrimitiveArraySkipContentRecord::class
            ),
            HeapSizeRecordVisitor(this, currentHeapName),
        )
        MetricsRecorder.recordJavaMemory("hprof_reader")
        // Releasing these maps ends the use of objectIdToSeq, getClassHierarchy and
        // markKeyedWeakReferent for this reader.
        objectIdToSeq.release()
        classes.release()
        return GraphArrays(
            alwaysRetainedSeqs.toIntArray(),
            successors,
            shallowSizes,
            weakReferentSeqs.toIntArray(),
            seqToObjectId
        )
    }

    /**
     * Reads an instance's fields class by class, in the order classHierarchy yields them, using
     * one FieldValueReader for the instance. The result is lazy, so nothing is read until it is
     * consumed.
     */
    internal fun readInstanceField(
        instance: InstanceDumpRecord,
        classHierarchy: Sequence<ClassDumpRecord>
    ): Sequence<FieldRecord> {
        val fieldValueReader = FieldValueReader(instance, hprof.reader.identifierByteSize)
        return classHierarchy
            .map(fieldValueReader::readFields)
            .flatten()
    }


    /**
     * Extends referencingClassIds, which pass one seeds with java.lang.ref.Reference, to every
     * class whose hierarchy reaches a class already in it. Each check walks the whole chain, so
     * every subclass of Reference is added whatever the map's iteration order.
     */
    private fun collectReferencingClasses() {
        for (cd in classes) {
            val classHierarchy = getClassHierarchy(cd.value.id)
            for ((_, clazz) in classHierarchy.withIndex()) {
                if (referencingClassIds.contains(clazz.id)) {
                    referencingClassIds.add(cd.value.id)
                    break
                }
            }
        }
    }

    /**
     * Yields the class and then each superclass, stopping when superclassId is 0 or the superclass
     * has no ClassDumpRecord; an unknown classId gives an empty sequence.
     */
    internal fun getClassHierarchy(classId: Long): Sequence<ClassDumpRecord> {
        return classes.get(classId)?.let {
            generateSequence(it,
                { clazz ->
                    if (clazz.superclassId == 0L) {
                        null
                    } else {
                        classes.get(clazz.superclassId)
                    }
                }
            )
        } ?: emptySequence()
    }

    /**
     * Returns true for every KeyedWeakReference instance, whether or not a referent was recorded,
     * and false for any other class. The class is recognised only if pass one put its name into
     * classNames.
     */
    internal fun markKeyedWeakReferent(instance: InstanceDumpRecord): Boolean {
        val className = classNames.get(instance.classId)
        if (className == "leakcanary.KeyedWeakReference") {
            val instanceHierarchy = getClassHierarchy(instance.classId)
            readInstanceField(instance, instanceHierarchy).forEach { field ->
                if (classNames.get(field.fieldNameId) == "java.lang.ref.Reference"
                    && stringCache.get(field.objectId) == "referent"
                    && field.value is ValueHolder.ReferenceHolder
                    && !(field.value as ValueHolder.ReferenceHolder).isNull
                ) {
                    val seq = objectIdToSeq.get((field.value as ValueHolder.ReferenceHolder).value)
                    // A referent object without a seq is not recorded.
                    if (seq != 0) {
                        weakReferentSeqs.add(seq)
                    }
                }
            }
            return true
        }
        return false
    }
}

package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.af
import com.carrotsearch.hppc.ao
import com.carrotsearch.hppc.at
import com.carrotsearch.hppc.au

import kotlin.jvm.internal.Ref

import sg.bigo.apm.hprof.MetricsRecorder
import sg.bigo.apm.hprof.shark.FieldRecord
import sg.bigo.apm.hprof.shark.FieldValueReader
import sg.bigo.apm.hprof.util.toIntArray

import shark.Hprof
import shark.i

class SimpleHprofReader(internal val hprof: Hprof, internal val filterBucket: ObjectSampler) {

    /**
     * Only these strings are cached, so every name comparison below can only match one of them.
     */
    internal val ignoredNames: Set<String> = setOf(
        "image",
        "zygote",
        "android.app.Activity",
        "java.lang.ref.Reference",
        "leakcanary.KeyedWeakReference",
        "referent" )
    internal lateinit var objectIdToSeq: ao
    private lateinit var seqToObjectId: LongArray
    private val skippedRecordTypes = hashSetOf(
        shark.v.v_2::class,
        shark.v.w::class,
        shark.v.u::class,
        shark.v.b::class,
        shark.v.c::class,
        shark.v.e::class,
        shark.v.f::class,
        shark.v.g::class,
        shark.v.a::class
    )
    internal lateinit var successors: Array<IntArray>
    internal lateinit var shallowSizes: IntArray
    internal val stringCache = at<String>()
    internal val alwaysRetainedSeqs = af()
    internal val classes = at<i.y.x.z>()
    internal val classNames = at<String>()
    internal val referencingClassIds = au()
    private val weakReferentSeqs = af()

    fun read(): GraphArrays {
        // 第一轮： 读取 heapDump ID
        val instanceIds = mutableListOf(0L, 1L)
        val classDumps = ArrayList<shark.v>()
        val seenClassIds = au()
        val reader = hprof.z()
        hprof.z(reader.a())
        val currentHeapName = Ref.ObjectRef<String>().apply { element = "" }
        hprof.z().z(
            setOf(
                i.u::class, i.x::class,
                i.y.z::class, i.y.y_2::class,
                i.y.x.z::class, i.y.x.w::class, i.y.x.u::class, i.y.x.b::class
            ),
            SimpleHprofRecordListener(this, seenClassIds, classDumps, currentHeapName, instanceIds),
        )
        // An object's seq is its index here, in the order the first pass met it.
        seqToObjectId = instanceIds.toLongArray()
        MetricsRecorder.recordMetric("instances_count", seqToObjectId.size.toString())
        // 第二轮：读取内存引用关系
        val emptyDominated = IntArray(0)
        // 初始状态下 successors size = 0
        successors = Array(seqToObjectId.size) {
            emptyDominated
        }
        shallowSizes = IntArray(seqToObjectId.size)
        objectIdToSeq = ao(seqToObjectId.size).apply {
            seqToObjectId.forEachIndexed { index: Int, id ->
                z(id, index)
            }
        }
        for (r in classDumps) {
            // A record of one of these types with a nonzero id is kept as a root.
            if (r.z() != 0L && r::class in skippedRecordTypes) {
                alwaysRetainedSeqs.z(objectIdToSeq.y(r.z()))
            }
        }
        // find successors
        for (cd in classes) {
            val item = cd.x
            val staticReferences = item.w().asSequence()
                .filter { field -> field.x() is shark.af.c && !(field.x() as shark.af.c).z() }
                .map { field -> (field.x() as shark.af.c).y() }
                .map { objectIdToSeq.y(it) }
                .filter { it != 0 }
                .toList().toIntArray()
            // Only classes with at least one non-null static reference to an object that has a seq
            // get successors.
            if (staticReferences.isNotEmpty()) {
                successors[objectIdToSeq.y(item.z())] = staticReferences
            }
        }
        collectReferencingClasses()
        filterBucket.applyClassSizes(classes, objectIdToSeq)
        // 第三轮： 读取内存，统计shallow size
        seenClassIds.x()
        classDumps.trimToSize()
        // Reset so the second pass does not inherit the last heap name of the first.
        currentHeapName.element = ""
        hprof.z(reader.a())
        hprof.z().z(
            setOf(
                i.y.y_2::class, i.y.x.x_2::class,
                i.y.x.v::class, i.y.x.b::class
            ),
            HeapSizeRecordVisitor(this, currentHeapName),
        )
        MetricsRecorder.recordJavaMemory("hprof_reader")
        objectIdToSeq.z()
        classes.z()
        return GraphArrays(
            alwaysRetainedSeqs.toIntArray(),
            successors,
            shallowSizes,
            weakReferentSeqs.toIntArray(),
            seqToObjectId
        )
    }

    internal fun readInstanceField(
        instance: i.y.x.x_2,
        classHierarchy: Sequence<i.y.x.z>
    ): Sequence<FieldRecord> {
        val fieldValueReader = FieldValueReader(instance, hprof.z().u())
        return classHierarchy
            .map(fieldValueReader::readFields)
            .flatten()
    }


    /**
     * A class is marked when it or any class in its chain is already marked. The chain reaches
     * java.lang.ref.Reference itself, so the order in which classes are visited does not matter.
     */
    private fun collectReferencingClasses() {
        for (cd in classes) {
            val classHierarchy = getClassHierarchy(cd.x.z())
            for ((_, clazz) in classHierarchy.withIndex()) {
                if (referencingClassIds.y(clazz.z())) {
                    referencingClassIds.z(cd.x.z())
                    break
                }
            }
        }
    }

    /**
     * Empty when classId is not in classes. Otherwise the chain starts at that class and ends at a
     * class whose id is 0 or whose next id is not in classes.
     */
    internal fun getClassHierarchy(classId: Long): Sequence<i.y.x.z> {
        return classes.z(classId)?.let {
            generateSequence(it,
                { clazz ->
                    if (clazz.z() == 0L) {
                        null
                    } else {
                        classes.z(clazz.x())
                    }
                }
            )
        } ?: emptySequence()
    }

    internal fun markKeyedWeakReferent(instance: i.y.x.x_2): Boolean {
        val className = classNames.z(instance.y())
        if (className == "leakcanary.KeyedWeakReference") {
            val instanceHierarchy = getClassHierarchy(instance.y())
            readInstanceField(instance, instanceHierarchy).forEach { field ->
                if (classNames.z(field.fieldNameId) == "java.lang.ref.Reference"
                    && stringCache.z(field.objectId) == "referent"
                    && field.value is shark.af.c
                    && !(field.value as shark.af.c).z()
                ) {
                    val seq = objectIdToSeq.x((field.value as shark.af.c).y())
                    // A referent without a seq is skipped.
                    if (seq != 0) {
                        weakReferentSeqs.z(seq)
                    }
                }
            }
            // True for every KeyedWeakReference instance, even if no referent was recorded.
            return true
        }
        return false
    }
}

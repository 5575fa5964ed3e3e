/*
 * Analyzes an hprof dump in two passes. The first pass builds a compact int-indexed graph through
 * the chosen object filter. It then computes dominators and retained sizes, picks the largest
 * retainers, and finds reference paths for them and for leaking activities. Those results are
 * turned into object ids, and the same file is re-indexed with shark to resolve class names, run
 * inspectors and add GC root labels, all packed into a HeapComponents.
 */
package sg.bigo.apm.hprof

import com.carrotsearch.hppc.IntHashSet

import java.io.File
import java.util.LinkedHashSet
import java.util.PriorityQueue

import sg.bigo.apm.hprof.core.DominatorPaths
import sg.bigo.apm.hprof.core.HeapGraph
import sg.bigo.apm.hprof.core.NoOpFilterBucket
import sg.bigo.apm.hprof.core.ObjectSampler
import sg.bigo.apm.hprof.core.PathFinder
import sg.bigo.apm.hprof.core.SamplingObjectFilter
import sg.bigo.apm.hprof.core.SimpleHeapGraphImpl
import sg.bigo.apm.hprof.core.TrimmingFilterBucket
import sg.bigo.apm.hprof.shark.BigoObjectInspectors
import sg.bigo.apm.hprof.stat.BigoHeapObject
import sg.bigo.apm.hprof.stat.FilteredHeapInstance
import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.apm.hprof.util.addAll
import sg.bigo.apm.hprof.util.describePath

import shark.AndroidObjectInspectors
import shark.HeapObject
import shark.Hprof
import shark.HprofHeapGraph
import shark.ObjectReporter

class HeapAnalyzerImpl : HeapAnalyzer {

    override fun analyze(hprofFile: File, stripMode: Int): HeapComponents {
        val hprof = Hprof.open(hprofFile)
        // stripMode 1 selects trimming, 2 sampling, and any other value no filtering.
        val objectFilter: ObjectSampler = when (stripMode) {
            1 -> TrimmingFilterBucket()
            2 -> SamplingObjectFilter()
            else -> NoOpFilterBucket()
        }
        // use closes the Hprof once analysis returns or throws.
        return hprof.use {
            analyze(
                it, SimpleHeapGraphImpl(it, objectFilter)
            )
        }
    }

    private fun analyze(hprof: Hprof, graph: HeapGraph): HeapComponents {
        val dominatorTree = DominatorPaths(graph)
        val dom = dominatorTree.parents
        val retainedSize = IntArray(graph.objectCount)
        // Each node's shallow size is added to itself and every dominator above it, stopping
        // before the node that is its own dominator; nodes 0 and 1 and nodes dominated by 0 are
        // skipped. Example: dom = [0,1,1,2], node 3 of size 10 adds 10 to nodes 3 and 2, not to
        // node 1.
        for ((currentNode, parent) in dom.withIndex()) {
            if (currentNode <= 1 || parent == 0) {
                continue
            }
            val shallowSize = graph.getShallowSize(currentNode)
            var iter = currentNode
            while (dom[iter] != iter) {
                retainedSize[iter] += shallowSize
                iter = dom[iter]
            }
        }

        // count the duplicated referrers
        val dupWeight = mutableMapOf<Int, Int>()
        val putOrAdd: (Int, Int) -> Unit = { key, weight ->
            dupWeight[key] = (dupWeight[key] ?: 0) + weight
        }
        val arrayCounts = graph.filteredArrayCounts
        // For an array counted count times, the size it dominates beyond its own shallow size is
        // charged count - 1 extra times to it, and that sum, multiplied by each ancestor's count
        // (1 if absent), up the chain. Example: 100 bytes, count 3, parent count 2: the array gets
        // 200, the parent 400.
        arrayCounts.forEach { (nodeId, count) ->
            val shallowSize = retainedSize[nodeId] - graph.getShallowSize(nodeId)
            if (count <= 1 || shallowSize <= 0) {
                return@forEach
            }
            var sum = shallowSize * (count - 1)
            putOrAdd.invoke(nodeId, sum)
            var iter = dom[nodeId]
            while (dom[iter] != iter) {
                val parentCount = arrayCounts[iter] ?: 1
                sum *= parentCount
                putOrAdd(iter, sum)
                iter = dom[iter]
            }
        }
        // Weights are applied only after the loop, so every entry above reads retained sizes
        // without other entries' extra weight.
        dupWeight.forEach { (id, weight) ->
            retainedSize[id] += weight
        }
        retainedSize[1] = 0 // Node 1 is special parent.

        val topInstances = selectTopInstances(dominatorTree, retainedSize)
        val leakActivityIds = graph.leakActivityIds

        val nodesToInclude = IntHashSet()
        nodesToInclude.addAll(topInstances.map { it.first })
        nodesToInclude.addAll(leakActivityIds)
        val nodeToRefPath = PathFinder(graph, nodesToInclude).getPaths()
        val trimmedRanges = graph.trimmedRanges.toList().sortedWith(PairValueComparator())

        // Node indices mean nothing outside the first graph, so results, including each dominator
        // path, become object ids before the file is indexed again.
        val topHeapObjectIds = topInstances.map { triple ->
            val (nodeId, _, increIds) = triple
            Triple(
                graph.getObjectId(nodeId),
                triple.second,
                increIds.map { graph.getObjectId(it) }
            )
        }
        val leakActivityList = leakActivityIds.map { graph.getObjectId(it) to retainedSize[it] }
        val leakPaths = nodeToRefPath.map { cursor ->
            graph.getObjectId(cursor.key) to cursor.value.map { graph.getObjectId(it) }.toLongArray()
        }.toMap()
        val retainedRanges = trimmedRanges.map { graph.getObjectId(it.first) to it.second }

        // The reader is rewound so shark can index the whole file again; from here on, graph names
        // the shark graph.
        hprof.moveReaderTo(hprof.reader.startPosition)
        val graph = HprofHeapGraph.indexHprof(hprof)
        MetricsRecorder.recordJavaMemory("shark_graph")

        // Only entries whose second path node resolves to a PathClassLoader instance are dropped;
        // shorter paths, missing objects and non-instances give something other than false and
        // stay.
        val validTop = topHeapObjectIds.filter {
            // 引用路径第二个节点是 dalvik.system.PathClassLoader 的忽略掉
            it.third.getOrNull(1)?.let { nodeId ->
                graph.findObjectByIdOrNull(nodeId)?.asInstance?.instanceClassName != "dalvik.system.PathClassLoader"
            } != false
        }

        // Insertion-ordered union of all path nodes of kept top entries and leaking activities, so
        // shared nodes are inspected once; entries without a path add nothing.
        val ids = LinkedHashSet<Long>()
        validTop.forEach { topLeak ->
            ids.addAll(leakPaths[topLeak.first]?.toList() ?: return@forEach)
        }
        leakActivityList.forEach { leak ->
            ids.addAll(leakPaths[leak.first]?.toList() ?: return@forEach)
        }
        // Only objects with at least one label are kept; the map is mutable so GC root lines can
        // be added.
        val instanceLabels = ids.inspectHeapObject(graph).asSequence()
            .map { (id, reporter) -> id to reporter.labels }
            .filter { it.second.isNotEmpty() }
            .toMap()
            .toMutableMap()
        appendGcRootInfo(
            instanceLabels, graph, validTop.asSequence().map { it.first }, leakActivityList.asSequence().map { it.first }
        )
        // The dominator path length is passed as the reference count; objects absent from the
        // shark graph are dropped.
        val topInstancesResult = validTop.mapNotNull {
            create(graph, it.first, it.second, leakPaths[it.first], it.third.size)
        }
        // Leaking activities with zero retained size are dropped, the rest ordered by
        // ClassNameComparator.
        val leakHeapObject = leakActivityList.asSequence()
            .mapNotNull { create(graph, it.first, it.second, leakPaths[it.first]) }
            .filter { it.retainedSize > 0 }
            .sortedWith(ClassNameComparator())
            .toList()
        // Only trimmed ranges whose object is a class are reported.
        val collectionsResult = retainedRanges.mapNotNull {
            (graph.findObjectByIdOrNull(it.first) as? HeapObject.HeapClass)?.let { heapObject ->
                FilteredHeapInstance(heapObject.name, it.second.first, it.second.second)
            }
        }.sortedWith(RetainedSizeComparator())
        return HeapComponents(topInstancesResult, leakHeapObject, collectionsResult, instanceLabels)
    }

    private fun selectTopInstances(
        dominatorTree: DominatorPaths, retainedSize: IntArray
    ): List<Triple<Int, Int, List<Int>>> {
        // The queue is seeded with the first 20 nodes, or all if fewer. From index 20 on, nodes of
        // at least 1 MB are added without eviction, so the queue can exceed 20; smaller nodes
        // replace the head when larger. peek is non-null because that loop only runs with 20
        // seeded entries.
        val topN = 20
        val topSet = PriorityQueue<Pair<Int, Int>>(topN, PairSecondComparator)
        val initialArrayLen = Math.min(topN, retainedSize.size)
        for (i in 0 until initialArrayLen) {
            topSet.add(i to retainedSize[i])
        }
        for (i in 20 until retainedSize.size) {
            val size = retainedSize[i]
            if (size >= 1048576) {
                // Always keep objects retaining at least 1 MB.
                topSet.add(i to size)
            } else {
                val min = topSet.peek()!!
                val minSize = min.second
                if (size > minSize) {
                    topSet.poll() // pop min to make room.
                    topSet.add(i to size)
                }
            }
        }
        // After PathComparator ordering the list is cut to HeapConfig.maxInstances.
        val sorted = topSet.toList().sortTopInstances(dominatorTree, retainedSize)
        val validSize = sorted.size
        val instances = if (validSize > HeapConfig.maxInstances) {
            sorted.subList(0, HeapConfig.maxInstances)
        } else {
            sorted
        }
        return instances
    }

    private fun List<Pair<Int, Int>>.sortTopInstances(
        dominatorTree: DominatorPaths, retainedSize: IntArray
    ): List<Triple<Int, Int, List<Int>>> {
        // Each candidate's dominator path is computed once and shared by the comparator and the
        // result triple.
        val instancePaths = associate { it.first to dominatorTree.pathToRoot(it.first) }
        return asSequence()
            .sortedWith(PathComparator(instancePaths, retainedSize))
            .map { Triple(it.first, it.second, instancePaths.getValue(it.first)) }
            .toList()
    }

    private fun create(
        graph: shark.HeapGraph, objectId: Long, retainedSize: Int, increIds: LongArray?, referenceCount: Int = -1
    ): BigoHeapObject? {
        // Null when the object is missing. hint is the class name of the first path object still
        // present, or an empty string if none; the Boolean is false only for class objects.
        val baseObject = graph.findObjectByIdOrNull(objectId) ?: return null
        // class name of the first object of the path that still exists in the graph
        val hint = increIds?.firstOrNull { graph.objectExists(it) }?.let { id ->
            when (val hintObject = graph.findObjectById(id)) {
                is HeapObject.HeapInstance -> hintObject.instanceClassName
                is HeapObject.HeapClass -> hintObject.name
                is HeapObject.HeapObjectArray -> hintObject.arrayClassName
                is HeapObject.HeapPrimitiveArray -> hintObject.arrayClassName
            }
        } ?: ""
        val path = graph.describePath(increIds)
        return when (baseObject) {
            is HeapObject.HeapClass -> {
                BigoHeapObject(baseObject.name, false, retainedSize, path, hint, referenceCount)
            }
            is HeapObject.HeapInstance -> {
                BigoHeapObject(baseObject.instanceClassName, true, retainedSize, path, hint, referenceCount)
            }
            is HeapObject.HeapObjectArray -> {
                BigoHeapObject(baseObject.arrayClassName, true, retainedSize, path, hint, referenceCount)
            }
            is HeapObject.HeapPrimitiveArray -> {
                BigoHeapObject(baseObject.arrayClassName, true, retainedSize, path, hint, referenceCount)
            }
        }
    }

    /**
     * Return the inspected objects for the object ids of this set.
     */
    private fun Set<Long>.inspectHeapObject(graph: shark.HeapGraph): Map<Long, ObjectReporter> {
        // Ids not found get no reporter and are absent from the result; a throwing inspector skips
        // only that one object.
        val reporters = asSequence()
            .mapNotNull { graph.findObjectByIdOrNull(it) }
            .map { ObjectReporter(it) }
            .toList()
        val allInspectors = AndroidObjectInspectors.appDefaults.toMutableList() + BigoObjectInspectors.all()
        allInspectors.forEach { inspector ->
            reporters.forEach {
                try {
                    inspector.inspect(it)
                } catch (ign: Throwable) {
                    // a failing inspector is ignored
                }
            }
        }
        return reporters.map { it.heapObject.objectId to it }.toMap()
    }

    /**
     * Append a line about the GC Root of leaking instances and leaking Activities.
     */
    private fun appendGcRootInfo(
        inspectorReports: MutableMap<Long, LinkedHashSet<String>>, graph: shark.HeapGraph, vararg nodeLists: Sequence<Long>
    ) {
        val targetNodesIds = LinkedHashSet<Long>().apply {
            nodeLists.forEach { addAll(it.toList()) }
        }
        if (targetNodesIds.isEmpty()) {
            return
        }
        // Each GC root whose id is a target adds a line naming its Java class; getOrPut creates a
        // set for objects without inspector labels, and repeated root types collapse.
        graph.gcRoots.asSequence()
            .filter { it.id in targetNodesIds }
            .forEach { gcRoot ->
                val gcRootType = gcRoot.javaClass.name
                inspectorReports.getOrPut(gcRoot.id) { LinkedHashSet() }
                    .add("GcRoot type: $gcRootType")
            }
    }
}

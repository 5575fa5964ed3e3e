/*
 * Shares the duet count, per-duet flower counts and per-duet play counts between screens through
 * LiveData. updateDuetData splits a MomentData list into two maps keyed by duetId and feeds both
 * update methods. Each update method posts the count, then merges the new map into the map already
 * held, so entries from earlier calls survive: holding {1:5} and receiving {2:3} yields {1:5,
 * 2:3}. pendingFlowers instead carries only the latest batch. setValue is used throughout, so
 * callers must be on the main thread.
 */
package com.ralsavo.component.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.util.SLog
import sg.bigo.arch.mvvm.asLiveData

object ShareDataBridge {
    private val duetCountSource = MutableLiveData<Int>()
    val duetCountLive: LiveData<Int> = duetCountSource
    private val flowerCounts = MutableLiveData<Map<Long, Int>>()
    private val pendingFlowers = MutableLiveData<Map<Long, Int>>()
    private val duetPlaySource = MutableLiveData<Int>()
    private val duetPlayLive: LiveData<Int> = duetPlaySource
    private val playCounts = MutableLiveData<MutableMap<Long, Long>>()

    val flowerSourceLive = pendingFlowers.asLiveData()

    fun updateDuetFlowers(duetFlowers: Map<Long, Int>, duetCount: Int) {
        duetCountSource.setValue(duetCount)
        pendingFlowers.setValue(duetFlowers)

        flowerCounts.value?.toMutableMap()
        // merges into the map already held by the LiveData
        (flowerCounts.value as MutableMap<Long, Int>?).also { map ->
            if (map != null) {
                map.putAll(duetFlowers)
                flowerCounts.setValue(map)
            } else {
                // The map is copied so that later putAll merges never write into the caller's map.
                flowerCounts.setValue(duetFlowers.toMutableMap())
            }
        }
    }

    fun updateDuetData(data: List<MomentData>, duetCount: Int) {
        val flowers = mutableMapOf<Long, Int>()
        val playCounts = mutableMapOf<Long, Long>()
        data.forEach {
            // If a duetId appears twice, the last item's values win.
            flowers[it.duetId] = it.flowers
            playCounts[it.duetId] = it.playCount
        }
        updateDuetFlowers(flowers, duetCount)
        updateDuetPlayCounts(playCounts, duetCount)
    }

    fun updateDuetPlayCounts(duetPlay: Map<Long, Long>, duetCount: Int) {
        SLog.logDebug("ShareDataBridge", "update duet play count $duetCount")
        duetPlaySource.setValue(duetCount)

        // The held map is changed in place and then set again, so observers get the same instance
        // with the new entries.
        playCounts.value?.also { map ->
            map.putAll(duetPlay)
            playCounts.setValue(map)
        }.also {
            if (it == null) {
                playCounts.setValue(duetPlay.toMutableMap())
            }
        }
    }

    fun getFlowerCountsLive(): LiveData<Map<Long, Int>> {
        return flowerCounts
    }

    @Suppress("UNCHECKED_CAST")
    fun getPlayCountsLive(): LiveData<Map<Long, Long>> {
        // The cast is unchecked, and it exposes the mutable map only as a read-only Map.
        return playCounts as LiveData<Map<Long, Long>>
    }
}

/*
 * Fetches ring data, takes the first entry of the response list and posts on the
 * "key_ring_entrance" event bus whether the entrance should be enabled, along with that entry. A
 * failed result, a null response and an empty or null list each post (false, null) and set
 * ringLoaded to false.
 */
package com.ralsavo.home.ring.viewmodel

import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.home.ring.proto.RingEntry
import com.ralsavo.home.ring.repository.RingRepository
import sg.bigo.arch.mvvm.LiveEventBus

internal suspend fun RingViewModel.loadRingData() {
    val result = RingRepository.getRingData()
    // This runs after the fetch and before every branch, so each outcome starts from cleared
    // state.
    clearRingState()

    if (result !is ApiResult.Success) {
        LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").post(Pair(false, null as RingEntry?))
        ringLoaded.value = false
        return
    }

    val response = result.data
    if (response == null) {
        LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").post(Pair(false, null as RingEntry?))
        ringLoaded.value = false
        return
    }

    val entry = response.list?.firstOrNull()
    if (entry == null) {
        LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").post(Pair(false, null as RingEntry?))
        ringLoaded.value = false
        return
    }

    val checkResult = RingRepository.isRingTipShow(entry.id)
    // A null check result counts as allowed: a null check with status 1 gives true, while any
    // check with status 2 gives false.
    val canWeb = checkResult ?: true
    val ringEnabled = canWeb && entry.status != 2

    ringEntry.value = entry
    LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").post(Pair(ringEnabled, entry))
    ringLoaded.value = true
}

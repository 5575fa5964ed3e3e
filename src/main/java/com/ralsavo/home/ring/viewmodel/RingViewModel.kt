package com.ralsavo.home.ring.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.home.ring.proto.RingEntry
import kotlinx.coroutines.launch

/**
 * The ring entrance of the song tab: whether a ring activity runs ([ringList]) and which one ([ringSelection]).
 */
class RingViewModel : ViewModel() {
    internal val ringLoaded = MutableLiveData<Boolean>()
    internal val ringEntry = MutableLiveData<RingEntry?>()

    fun ringList(): LiveData<Boolean> = ringLoaded

    fun ringSelection(): LiveData<RingEntry?> = ringEntry

    internal fun clearRingState() {
        ringEntry.value = null
    }

    fun refresh() {
        viewModelScope.launch { loadRingData() }
    }
}

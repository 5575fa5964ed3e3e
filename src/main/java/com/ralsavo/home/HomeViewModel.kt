package com.ralsavo.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsavo.home.ring.proto.RingEntry

/**
 * State of the home screen that its pages post: the tab to switch to, the status bar style the page
 * wants, the moment tab's flower tip and the ring entrance with its one-time tip.
 */
class HomeViewModel : ViewModel() {
    val switchTab = MutableLiveData<Int>()
    val lightStatusBar = MutableLiveData<Boolean>()
    /** Flowers to show in the moment tab's tip; 0 hides it. */
    val momentFlowTip = MutableLiveData<Int>()
    val ringTip = MutableLiveData<RingEntry>()
    private val ringEntryData = MutableLiveData<Pair<Boolean, RingEntry>>()
    val ringEntry: LiveData<Pair<Boolean, RingEntry>> = ringEntryData

    /** The ring entrance changed: shown or not, and whether its tip is still to be shown. */
    fun updateRing(show: Boolean, entry: RingEntry?, showTip: Boolean) {
        entry ?: return
        ringEntryData.value = show to entry
        if (show && showTip) ringTip.value = entry
    }
}

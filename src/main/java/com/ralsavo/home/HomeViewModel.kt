package com.ralsavo.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the home screen that its pages post: the tab to switch to, the status bar style the page
 * wants and the moment tab's flower tip.
 */
class HomeViewModel : ViewModel() {
    val switchTab = MutableLiveData<Int>()
    val lightStatusBar = MutableLiveData<Boolean>()
    /** Flowers to show in the moment tab's tip; 0 hides it. */
    val momentFlowTip = MutableLiveData<Int>()
}

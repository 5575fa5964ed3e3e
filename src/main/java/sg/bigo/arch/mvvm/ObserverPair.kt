package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class ObserverPair {
    val observer: Observer<*>? = null
    val liveData: LiveData<*>? = null
}

/*
 * Pairs a LiveData with one of its observers; equality and hashing come from both fields through
 * the data class.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal data class ObserverPair<T>(val liveData: LiveData<T>, val observer: Observer<in T>)

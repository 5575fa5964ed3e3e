/*
 * Adapts a lambda to an Observer; LiveState uses it for observers given as lambdas.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

internal class LambdaObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        callback(t)
    }

}

package sg.bigo.kt.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's coroutine dispatchers, one per kind of work.
 */
object AppDispatchers {

    /** Work off the main thread. */
    fun background(): CoroutineDispatcher = Dispatchers.Default

    /** Blocking file and network work. */
    fun io(): CoroutineDispatcher = Dispatchers.IO

    /** The main thread: coroutines started here show dialogs and set LiveData values. */
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** Scopes bound to a Lifecycle run on the main thread, at once when already there. */
    fun lifecycleDispatcher(): CoroutineDispatcher = Dispatchers.Main.immediate

    /** ScopedViewModel scopes, like the lifecycle ones. */
    fun viewModelDispatcher(): CoroutineDispatcher = Dispatchers.Main.immediate
}

/*
 * Checks which threads AppDispatchers' dispatchers run on: code on background() and io() must run
 * away from the main looper's thread, and code on dispatcher() must run on it.
 */
package sg.bigo.kt.coroutine

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDispatchersTest {
    @Test
    fun backgroundWorkLeavesTheMainThreadAndDispatcherComesBack() {
        val main = Looper.getMainLooper().thread
        runBlocking {
            assertNotSame(main, withContext(AppDispatchers.background()) { Thread.currentThread() })
            assertNotSame(main, withContext(AppDispatchers.io()) { Thread.currentThread() })
        }
        var ranOn: Thread? = null
        CoroutineScope(AppDispatchers.dispatcher()).launch { ranOn = Thread.currentThread() }
        shadowOf(Looper.getMainLooper()).idle()
        // launch on dispatcher() only queues the block on the main looper, and the idle call
        // before this runs it, so ranOn is set by now.
        assertSame(main, ranOn)
    }
}

/*
 * Starts the controller the way its unit does, with a native library loader that records each name
 * it is asked for and then fails. The test then checks three things: the controller reports itself
 * unavailable and not ready, the first library tried was c++_shared, and a download request never
 * reaches any of its callbacks.
 */
package sg.bigo.nerv

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sg.bigo.nerv.internal.NativeLibLoader

@RunWith(RobolectricTestRunner::class)
class NervControllerTest {

    @Test
    fun withoutItsNativeLibraryNervStaysOffAndDownloadsAreNoOps() {
        val tried = mutableListOf<String>()
        // the app's loader on this host: the libraries are not there
        val loader = NativeLibLoader { tried += it; throw UnsatisfiedLinkError("no $it") }
        val controller = NervController.getInstance()
        // as NervUnit starts it
        controller.init(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), 1L, 0, false, loader, false,
            5000L, 1000L, 3600L, "", hashMapOf(ChanType.DOWNLOAD to ConnectionPoolConfig(5, 90, 10)))
        controller.setAbConfig(hashMapOf(ABKey.FILTER_CONF to "1"))
        controller.setChanType(ChanType.DOWNLOAD)

        assertFalse(NervController.isAvailable())
        assertFalse(controller.isReady)
        // If the check fails, the message shows every library name that was tried.
        assertTrue(tried.toString(), tried.first() == "c++_shared")

        var called = false
        controller.download(DownloadRequest().apply {
            type = TaskType.DOWN_RAW
            url = "https://cdn.example/song.mp3"
            localPath = RuntimeEnvironment.getApplication().cacheDir.path + "/song.mp3"
            delaySeconds = 1
            callback = object : TaskCallback {
                override fun onCompleted() { called = true }
                override fun onProgress(process: Byte) { called = true }
                override fun onError(errorCode: Int) { called = true }
            }
        })
        // Runs whatever is already due on the main looper. None of the three callbacks may set
        // called.
        ShadowLooper.idleMainLooper()
        assertFalse(called)
    }
}

package sg.bigo.sdk.antisdk

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AntiApiTest {
    @Test
    fun initThenChannel_asAntiSdkUnitCallsIt_withoutTheNativeLibrary() {
        val ctx = RuntimeEnvironment.getApplication()
        // The native library "ck" can't be loaded here: init and setChannel go on without it.
        AntiApi.init(ctx)
        val api = AntiApi.getInstance()
        api.setChannel("official")
        AntiApi.init(ctx)
        assertSame(api, AntiApi.getInstance())
        assertSame(api, AntiApi.getInstance(ctx))
    }
}

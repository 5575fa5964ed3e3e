/*
 * Checks that DeepLinkUtils ignores an empty link, tells its listener once a real link is put,
 * prefixes the stored link with the app scheme, and hands the link out only on the first
 * takeDeepLink.
 */
package com.ralsavo.component.deeplink

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class DeepLinkUtilsTest {
    @Test
    fun aLinkIsCachedWithItsSchemeAndTakenOnce() {
        AppContext.init(RuntimeEnvironment.getApplication())
        var ready = 0
        DeepLinkUtils.whenDeepLinkReady(object : DeepLinkListener {
            override fun onDeepLinkReady() {
                ready++
            }
        })
        // An empty link leaves ready at 0, so the listener fires only for a non-empty one.
        DeepLinkUtils.putDeepLink("")
        assertEquals(0, ready)
        DeepLinkUtils.putDeepLink("detail?id=7")
        assertEquals(1, ready)

        assertEquals("ralsavo://detail?id=7", DeepLinkUtils.takeDeepLink())
        assertNull(DeepLinkUtils.takeDeepLink())
    }
}

/*
 * Waits a random 10 to 14 seconds, then passes each URL in order to intercept on one fresh
 * ResourceInterceptor, logging every result.
 */
package sg.bigo.web.cache

import kotlin.random.Random
import sg.bigo.web.digest.ResponseHelper
import sg.bigo.web.model.ResourceInterceptor

internal class PreloadTask(private val urls: List<String>) : Runnable {
    override fun run() {
        val st = Random.nextLong(10L, 15L)
        ResponseHelper.logWarn("preload wait = $st")
        Thread.sleep(st * 1000)
        ResourceInterceptor().run {
            for (url in urls) {
                val state = intercept(url)
                ResponseHelper.logWarn("preload $url = $state")
            }
        }
    }
}

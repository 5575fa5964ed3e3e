/*
 * A one-shot fetch that updateConfig posts after replacing the config URL.
 */
package sg.bigo.web.cache

internal object UpdateConfigTask : Runnable {
    override fun run() {
        DCache.fetchConfig()
    }
}

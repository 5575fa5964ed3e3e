/*
 * Fetches the config, then re-posts itself so fetches repeat every update interval.
 */
package sg.bigo.web.cache

class ConfigUpdateLoop : Runnable {
    override fun run() {
        DCache.fetchConfig()
        DCache.handler.postDelayed(this, DCache.updateInterval)
    }
}

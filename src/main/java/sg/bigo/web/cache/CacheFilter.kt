/*
 * The parsed cache config: app name, last-modified stamp and all applet entries.
 */
package sg.bigo.web.cache

data class CacheFilter(
    val appName: String,
    val lastModify: Long,
    val applets: ArrayList<AppletInf>
)

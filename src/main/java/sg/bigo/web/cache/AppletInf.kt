/*
 * One config entry for an applet: its name, URL list, md5 and permanent flag.
 */
package sg.bigo.web.cache

data class AppletInf(
    val name: String,
    val permanent: Boolean,
    val urls: ArrayList<String>,
    val md5: String
)

/*
 * Lazily builds one shared Gson that leaves HTML characters like < and & unescaped.
 */
package sg.bigo.httplogin.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val gsonIns: Gson by lazy {
    GsonBuilder().disableHtmlEscaping().create()
}

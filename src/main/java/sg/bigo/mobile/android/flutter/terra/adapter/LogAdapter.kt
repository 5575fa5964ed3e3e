/*
 * Logging contract with one method per severity, from verbose through error, each taking a tag and
 * message text.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

interface LogAdapter : Adapter {
    fun verbose(tag: String, content: String)
    fun debug(tag: String, content: String)
    fun info(tag: String, content: String)
    fun warn(tag: String, content: String)
    fun error(tag: String, content: String)
}

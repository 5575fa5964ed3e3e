/*
 * Navigation contract: push, replace and close pages named by string, optionally with string
 * params, plus reload and a params update flagged by replace.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

interface PageAdapter : Adapter {
    fun pushPage(page: String)
    fun replacePage(page: String)
    fun replacePageWithParams(page: String, params: Map<String, String>)
    fun closePage(page: String)
    fun reload()
    fun pushPageWithParams(page: String, params: Map<String, String>)
    fun updateParams(params: Map<String, String>, replace: Boolean)
}

/*
 * Refreshes the tab whose key is the index prefixed with "_+": index 3 refreshes "_+3".
 */
package com.ralsavo.home.moment.viewmodel

internal fun MomentTabViewModel.onRegisteredIndex(index: Int) {
    refreshTab("_+$index")
}

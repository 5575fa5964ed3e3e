/*
 * Contract for tabs that report, scroll to and refresh from their top.
 */
package com.ralsavo.ui.tab

interface ScrollableTab {
    fun isTop(): Boolean
    fun scroll2Top()
    fun goToTopAndRefresh(refresh: Boolean)
}

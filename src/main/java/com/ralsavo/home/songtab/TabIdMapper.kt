/*
 * Maps a pager position to its tab's id, or -1 when absent.
 */
package com.ralsavo.home.songtab

internal class TabIdMapper(private val adapter: TabAdapter) : (Int) -> Int {
    override fun invoke(position: Int): Int {
        return adapter.songTabAt(position)?.id() ?: -1
    }
}

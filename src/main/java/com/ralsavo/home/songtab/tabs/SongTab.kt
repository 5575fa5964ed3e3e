package com.ralsavo.home.songtab.tabs

/**
 * One tab of the song tab: the backend's tab id, name and icon, with the country the tabs were given for.
 */
data class SongTab(val id: Int, val name: String, val icon: String, val country: String) {
    fun id(): Int = id

    fun title(): String = name
}

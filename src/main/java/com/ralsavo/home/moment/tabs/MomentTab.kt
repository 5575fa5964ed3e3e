package com.ralsavo.home.moment.tabs

/** A tab of the moment page: 1 popular, 2 following. */
data class MomentTab(val id: Int, val title: String)

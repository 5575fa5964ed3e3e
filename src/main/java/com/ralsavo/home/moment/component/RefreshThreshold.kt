package com.ralsavo.home.moment.component

/** How long (ms) the moment page stays away before it refreshes on its return: five minutes. */
internal object RefreshThreshold {
    fun value(): Long = 5 * 60 * 1000L
}

package com.ralsavo.constant

/** Switches of the home screen. */
object AppConstants {
    /** After a share, home goes to its alternative tab (moments) when the moment tab is on, else to the default. */
    fun useAltHomeTab(): Boolean = isMomentTabEnable
}

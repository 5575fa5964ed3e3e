/*
 * Holds three private tables that map equalizer, reverb and voice-changer effect names to integer
 * codes, each built on first access by Kotlin's lazy delegate. A name such as "Original" can
 * appear in more than one table, so a lookup must use the table for that effect type.
 */
package com.ralsavo.produce.stat

private val effectEqualizerMap: Map<String, Int> by lazy {
    mapOf(
        "Original" to 1,
        "Soft" to 2,
        "Super bass" to 3
    )
}

private val effectReverbMap: Map<String, Int> by lazy {
    mapOf(
        "Studio" to 1,
        "KTV" to 2,
        "Concert" to 3,
        "Church" to 4,
        "Bathroom" to 5,
        "Club" to 6
    )
}

private val effectVoiceChangerMap: Map<String, Int> by lazy {
    mapOf(
        "Original" to 1,
        "Monster" to 2,
        "Robot" to 3,
        "Alien" to 4
    )
}

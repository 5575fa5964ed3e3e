package com.ralsavo.component.stat

/**
 * 混响效果的上报
 */
val EffectReverbMapLambda: () -> Map<String, Int> = {
    mapOf(
        "Studio" to 1,
        "KTV" to 2,
        "Concert" to 3,
        "Church" to 4,
        "Bathroom" to 5,
        "Club" to 6,
    )
}

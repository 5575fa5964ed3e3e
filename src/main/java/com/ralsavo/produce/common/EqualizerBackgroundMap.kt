/*
 * Maps equalizer preset names to background image URLs. The map is built once, on first read.
 */
package com.ralsavo.produce.common

val equalizerBackgroundMap: Map<String, String> by lazy {
    mapOf(
        "Original" to "https://cdn.example/background/1.png",
        "Soft" to "https://cdn.example/background/2.png",
        "Super bass" to "https://cdn.example/background/3.png"
    )
}

/*
 * Maps remix preset names to background image URLs and is built once, on first read. Concert and
 * KTV use the same images as two equalizer presets. Looking up a name not in the map gives null.
 */
package com.ralsavo.produce.common

val remixBackgroundMap: Map<String, String> by lazy {
    mapOf(
        "Concert" to "https://cdn.example/background/2.png",
        "KTV" to "https://cdn.example/background/1.png",
        "Studio" to "https://cdn.example/background/3.png",

        "Church" to "https://cdn.example/background/4.png",
        "Bathroom" to "https://cdn.example/background/5.png",
        "Club" to "https://cdn.example/background/6.png"
    )
}

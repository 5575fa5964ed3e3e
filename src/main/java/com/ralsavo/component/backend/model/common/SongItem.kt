/*
 * Wraps a SongData with its index; rank and state default to 0.
 */
package com.ralsavo.component.backend.model.common

import java.io.File

class SongItem(
    val songData: SongData,
    val index: Int,
    val rank: Int = 0,
    val state: Int = 0
) {
    private var file: File? = null
}

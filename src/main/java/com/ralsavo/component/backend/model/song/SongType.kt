/*
 * Wire values are ordinals via SongTypeTypeAdapter, so constant order matters.
 */
package com.ralsavo.component.backend.model.song

enum class SongType {
    NONE, ORIGINAL, CLIMAX, WITHOUT_MUSIC
}

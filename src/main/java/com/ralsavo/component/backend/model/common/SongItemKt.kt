/*
 * hasPlayUrl is true only when mixVocalUrl is non-null and non-empty.
 */
package com.ralsavo.component.backend.model.common

val SongItem.hasPlayUrl: Boolean
    get() = !songData.mixVocalUrl.isNullOrEmpty()

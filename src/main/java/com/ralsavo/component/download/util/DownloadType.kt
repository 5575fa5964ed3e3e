/*
 * Kinds of downloadable content; requests built without a type use UNKNOWN.
 */
package com.ralsavo.component.download.util

enum class DownloadType {
    UNKNOWN, LYRIC, INSTRUMENTAL, ORIGINAL_SOUND, DYNAMIC_RESOURCE

}

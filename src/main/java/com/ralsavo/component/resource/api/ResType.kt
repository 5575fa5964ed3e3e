package com.ralsavo.component.resource.api

import java.util.Locale

/**
 * Kinds of song resources; the name also names the folder and the storage unit of each kind.
 */
enum class ResType {
    LYRIC, INSTRUMENTAL, GUIDE_VOCAL, MIX_VOCAL, DUET
}

/**
 * The type id under which transfer stats of this kind are reported, e.g. "lyric".
 */
fun ResType.toStatType(): String = name.lowercase(Locale.US)

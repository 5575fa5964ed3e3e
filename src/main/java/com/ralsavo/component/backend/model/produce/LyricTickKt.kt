package com.ralsavo.component.backend.model.produce

/**
 * Start of the first line with non-blank text; 0 if none or lines is null.
 */
fun LyricTick.getVerseStart(): Int {
    lines?.forEach {
        v ->
        val text = v.text
        if (text != null && text.trim().length > 0) {
            return v.start
        }
    }
    return 0
}

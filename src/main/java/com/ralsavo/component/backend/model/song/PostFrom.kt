package com.ralsavo.component.backend.model.song

// sent as its ordinal
// 0 - default
enum class PostFrom {
    /**
     * Declaration order is the wire format; add new constants only at the end.
     */
    NONE
}

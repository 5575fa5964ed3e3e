package com.ralsavo.component.backend.model.song

// sent as its ordinal
// 0 - default
// 1 - released
// 2 - taken off
enum class PostStatus {
    /**
     * Declaration order is the wire format; add new constants only at the end.
     */
    NONE, RELEASE, TAKEOFF
}

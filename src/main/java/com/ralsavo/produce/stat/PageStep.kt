/*
 * Enumerates the produce pages RECORDING_PAGE and PUBLISH_PAGE, plus a NONE value.
 */
package com.ralsavo.produce.stat

enum class PageStep {
    NONE,
    RECORDING_PAGE,
    PUBLISH_PAGE
}

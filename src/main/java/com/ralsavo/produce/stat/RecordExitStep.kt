/*
 * Enumerates the produce stages from LOADING_PAGE through PUBLISH_PAGE, with NONE as a neutral
 * value.
 */
package com.ralsavo.produce.stat

enum class RecordExitStep {
    NONE,
    LOADING_PAGE,
    LOAD_DONE_PAGE,
    RECORDING_PAGE,
    PUBLISH_PAGE
}

/*
 * Stages of a load, from not started to loading to its outcomes.
 */
package com.ralsavo.produce.common

enum class LoadState {
    NOT_START,              // 未开始
    LOADING,
    DONE_SUCCESS,
    DONE_FAIL,
    PREPARE_FAIL
}

/*
 * Enumerates the entry points FROM_START, FROM_RE_SING_RECORD and FROM_RE_SING_PUBLISH, plus a
 * NONE value.
 */
package com.ralsavo.produce.stat

enum class RecordSource {
    NONE,
    FROM_START,
    FROM_RE_SING_RECORD,
    FROM_RE_SING_PUBLISH
}

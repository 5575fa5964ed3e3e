/*
 * Carries one download's URL, target path, tag, type and optional listener, plus mutable progress
 * and cancel state.
 */
package com.ralsavo.component.download

import com.ralsavo.component.download.util.DownloadType

class DownloadRequest(val url: String, val path: String, val tag: String, private val type: DownloadType, val listener: DownloadListener?) {
    constructor(url: String, path: String, tag: String, listener: DownloadListener?) : this(url, path, tag, DownloadType.UNKNOWN, listener)

    var progress = 0
    var isCancelled = false
}

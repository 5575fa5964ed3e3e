/*
 * Streams a file as an OkHttp request body in reads of up to 2048 bytes. The sink is flushed after
 * each read, and the running percentage goes to the optional listener. A null file reports zero
 * length, and no content type is set here.
 */
package com.ralsavo.component.uploader.impl

import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Source
import okio.source
import sg.bigo.common.IoUtils

class FileRequestBody(
    private var file: File?,
    private var progressListener: ProgressListener?
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    private var mediaType: MediaType? = null
    private val chunkSize = 2048L
    /**
     * Read once at construction and used only as the divisor for the progress percentage.
     */
    private var totalBytes: Long = file?.length() ?: 0

    override fun contentLength(): Long {
        return file?.length() ?: 0
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            file?.let {
                source = it.source()
            }

            var sumProgress = 0L
            var pos = 0L
            while (source?.run { read(sink.buffer(), chunkSize).also { pos = it } } != -1L) {
                sink.flush()
                sumProgress += pos
                // Example: a 10,000-byte file after three full reads reports 100 * 6144 / 10000 =
                // 61.
                progressListener?.onProgress((100 * sumProgress / totalBytes).toInt())
            }
        } finally {
            // Runs in finally, so the source is closed even when reading throws.
            IoUtils.close(source)
        }
    }
}

/*
 * Wraps a DownloadListener so that only the first terminal callback, success or failure, is
 * forwarded and later ones are dropped, while every progress call passes straight through.
 */
package com.ralsavo.component.download

import java.io.File

class SingleShotListener(private val listener: DownloadListener) : DownloadListener {

    private var isCalled = false

    override fun onSuccess(file: File?, progress: Boolean) {
        if (isCalled) {
            return
        }
        listener.onSuccess(file, progress)
        isCalled = true
    }

    override fun onProgress(progress: Int): Boolean {
        return listener.onProgress(progress)
    }

    override fun onFail(code: Int, t: Throwable?) {
        if (isCalled) {
            return
        }
        listener.onFail(code, t)
        isCalled = true
    }
}

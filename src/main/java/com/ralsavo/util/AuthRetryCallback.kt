package com.ralsavo.util

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.BackendHelper
import sg.bigo.httplogin.result.HttpCallback

/**
 * Forwards every result unchanged. On 401, token invalidation runs before the wrapped callback
 * sees the error.
 */
internal class AuthRetryCallback<T : BaseRes<*>>(private val callback: HttpCallback<T>) : HttpCallback<T>() {
    /** The wrapped callback's answer type (this class names none of its own). */
    override fun createEntity(): T? = callback.createEntity()

    override fun onSuccess3(res: T) {
        callback.onSuccess3(res)
    }

    override fun onError(code: Int, exception: Throwable?) {
        // 401: the login token is no longer valid
        if (code == 401) {
            BackendHelper.handleTokenInvalid()
        }
        callback.onError(code, exception)
    }
}

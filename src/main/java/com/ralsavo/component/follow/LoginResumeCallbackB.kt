package com.ralsavo.component.follow

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

// Resumes the waiting coroutine with a success or failure result, if it is still active.
class LoginResumeCallbackB(
    private val continuation: CancellableContinuation<Any>
) : sg.bigo.httplogin.z.z() {

    override fun z(res: sg.bigo.httplogin.z.x) {
        // Skips a continuation that is cancelled or already resumed; resuming twice would throw.
        if (!continuation.isActive) return

        continuation.resume(sg.bigo.httplogin.z.w.y(res))
    }

    override fun z(errorCode: Int, e: Throwable?) {
        if (!continuation.isActive) return

        // A missing throwable is replaced, so the failure result always holds one.
        continuation.resume(
            sg.bigo.httplogin.z.w.z(errorCode, e ?: Exception("unknown exception"))
        )
    }
}

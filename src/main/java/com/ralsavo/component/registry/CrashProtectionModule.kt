package com.ralsavo.component.registry

/**
 * Messages the crash extras carry for crashes the app's window protection knows.
 */
object CrashProtectionModule {
    /** A window was added with a token that is no longer valid (its activity is gone). */
    const val ERROR_MSG_BAD_TOKEN = "window added with a bad token: the activity is not running"
}

package com.ralsavo.login

/**
 * Sets code 6 before reporting, so report sends it.
 */
internal object LoginFragmentCallback : () -> Unit {

    override fun invoke() {
        LoginReporter.loginCode.set(6)
        LoginReporter.report()
    }
}

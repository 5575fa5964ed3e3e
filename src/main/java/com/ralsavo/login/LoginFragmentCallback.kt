/*
 * Function object that reports login code 6 each time it is invoked.
 */
package com.ralsavo.login

internal object LoginFragmentCallback : () -> Unit {

    override fun invoke() {
        LoginReporter.reportCode(6)
    }
}

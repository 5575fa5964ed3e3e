package com.ralsavo.login

import com.ralsavo.component.stat.EventReporter

/**
 * Stats of the login screen: the IMO packages found, and the code of each step of the IMO sign-in that
 * went wrong (1..3 the IMO app answered 401/400/300, 7 it never answered, 8 any other answer, 9 it
 * could not be started).
 */
object LoginReporter : EventReporter("01103001") {
    private val codeParam = ParamSetter("code")
    private val packageParam = ParamSetter("imo_package")
    private val oneLinkParam = ParamSetter("one_link")

    fun reportCode(code: Int) {
        actionParam.value = 1
        codeParam.value = code
        report()
    }

    fun reportImoPackage(packageName: String, oneLink: String?) {
        actionParam.value = 2
        packageParam.value = packageName
        oneLinkParam.value = oneLink
        report()
    }

    fun reportImoCheck() {
        actionParam.value = 3
        report()
    }
}

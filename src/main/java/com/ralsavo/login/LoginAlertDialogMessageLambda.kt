/*
 * Holds a message, a pop type and a fragment manager, and invoke returns only the message.
 */
package com.ralsavo.login

import androidx.fragment.app.FragmentManager

internal class LoginAlertDialogMessageLambda(
    private val message: String,
    private val popType: Int,
    private val manager: FragmentManager
) : () -> String {
    override fun invoke(): String = message
}

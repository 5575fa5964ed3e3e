/*
 * Each invoke reads the confirm string from resources, so the current locale applies.
 */
package com.ralsavo.login

import sg.bigo.mobile.android.aab.res.ResourceUtils

internal object LoginAlertDialogConfirmText : () -> String {
    override fun invoke(): String = ResourceUtils.getString(com.ralsavo.R.string.com_confirm)
}

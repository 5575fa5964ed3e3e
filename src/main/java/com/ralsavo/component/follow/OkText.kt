/*
 * Supplies the dialog's confirm-button label, read from string resources on every call.
 */
package com.ralsavo.component.follow

import com.ralsavo.R

import sg.bigo.mobile.android.aab.res.ResourceUtils

internal object OkText : () -> String{
    override fun invoke(): String = ResourceUtils.getString(R.string.str_sing_ok_upper)
}

/*
 * Supplies the dialog's body text, read from string resources on every call.
 */
package com.ralsavo.component.follow

import com.ralsavo.R

import sg.bigo.mobile.android.aab.res.ResourceUtils

internal object UserNotExistsText : () -> String{
    override fun invoke(): String = ResourceUtils.getString(R.string.str_sing_user_not_exists)
}

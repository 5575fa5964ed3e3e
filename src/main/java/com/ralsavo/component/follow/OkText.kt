package com.ralsavo.component.follow

import com.ralsavo.R

import sg.bigo.mobile.android.aab.x.y

internal object OkText : () -> String{
    /**
     * Resolves the string on every call; nothing is cached.
     */
    override fun invoke(): String = y.z(R.string.str_sing_ok_upper)
}

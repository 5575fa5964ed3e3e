package com.ralsavo.home.componnent

import com.ralsavo.home.R
import com.ralsavo.util.ToastUtils

/** The hint after a first back press: a second one within 2 s leaves home. */
internal object ExitHintRunnable : Runnable {
    override fun run() = ToastUtils.showStringToast(R.string.home_str_exit_hint)
}

package com.ralsavo.login

import kotlin.jvm.internal.Ref

/**
 * Shows that a sign-in runs: the auth button's text gets one more dot every 500 ms (up to three, then
 * again from none) until LoginFragment.loginFailRollBack removes it or the screen goes.
 */
internal class ProgressRunnable(private val fragment: LoginFragment, private val ticks: Ref.IntRef) : Runnable {
    override fun run() {
        if (fragment.view == null) return
        ticks.element = (ticks.element + 1) % 4
        fragment.binding.authText.text = fragment.getString(R.string.sing_login_imo) + ".".repeat(ticks.element)
        fragment.binding.root.postDelayed(this, 500L)
    }
}

package com.ralsavo.login

import android.view.View
import androidx.lifecycle.Observer

/**
 * While a sign-in runs the auth button can't be tapped again and shows its progress.
 */
internal class LoginStatusObserver(private val fragment: LoginFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t != true) return
        val binding = fragment.binding
        binding.authView.isEnabled = false
        binding.loadingView.visibility = View.VISIBLE
        binding.root.removeCallbacks(fragment.progressRunnable)
        binding.root.post(fragment.progressRunnable)
    }
}

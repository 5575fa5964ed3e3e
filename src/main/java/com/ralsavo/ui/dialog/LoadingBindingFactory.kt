/*
 * Each call inflates a new SingLoadingBinding from the owning LoadingDialog's layoutInflater.
 */
package com.ralsavo.ui.dialog

import com.ralsavo.binding.SingLoadingBinding

class LoadingBindingFactory(private val owner: LoadingDialog) : () -> SingLoadingBinding {
    override fun invoke(): SingLoadingBinding = SingLoadingBinding.inflate(owner.layoutInflater)
}

/*
 * Any call sets the view model's refreshTrigger to true, whatever its Boolean value.
 */
package com.ralsavo.home.songtab.viewmodels

class RegisterObserverCallback constructor(private val viewModel: SongTabViewModel) :
    (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        viewModel.refreshTrigger.setValue(true)
    }
}

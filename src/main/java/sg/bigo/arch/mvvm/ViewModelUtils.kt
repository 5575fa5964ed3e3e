package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

fun <VM : ViewModel> ViewComponent.createViewModelLazy(
  viewModelClass: KClass<VM>,
  storeProducer: () -> ViewModelStore,
): Lazy<VM> {
  // A fresh NewInstanceFactory per call, so the view model class needs a public no-argument
  // constructor.
  val fp: () -> ViewModelProvider.Factory = { ViewModelProvider.NewInstanceFactory() }
  return ViewModelLazy(viewModelClass, storeProducer, fp)
}

/**
 * The view model of [VM] in the component's fragment store when it has a fragment, else in its
 * activity's store.
 */
inline fun <reified VM : ViewModel> ViewComponent.viewModels(): Lazy<VM> =
  createViewModelLazy(VM::class, ViewModelStoreProvider(ViewModelOwnerProvider(this)))

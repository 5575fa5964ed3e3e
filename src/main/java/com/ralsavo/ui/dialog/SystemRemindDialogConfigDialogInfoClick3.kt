package com.ralsavo.ui.dialog

import android.view.View

/**
 * This handler is empty, so passing it as the callback makes the click do nothing.
 */
internal object SystemRemindDialogConfigDialogInfoClick3 : (View) -> Unit {
  override fun invoke(view : View) {
  }
}

/*
 * No-op Boolean handler; any checked state passed in is ignored.
 */
package com.ralsavo.ui.dialog

internal object SystemRemindDialogConfigDialogInfoChange : (Boolean) -> Unit {
  override fun invoke(isChecked : Boolean) {
  }
}

package com.ralsavo.base

import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Common base for dialog fragments. It adds no behaviour of its own over AppCompatDialogFragment.
 */
open class BaseDialogFragment : AppCompatDialogFragment() {
}

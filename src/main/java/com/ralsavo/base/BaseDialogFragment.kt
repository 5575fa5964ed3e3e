package com.ralsavo.base

import androidx.fragment.app.CompatDialogFragment

/**
 * Common base for dialog fragments. It adds no behaviour of its own over CompatDialogFragment.
 */
open class BaseDialogFragment : CompatDialogFragment() {
}

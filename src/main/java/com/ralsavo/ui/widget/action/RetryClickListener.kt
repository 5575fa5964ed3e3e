/*
 * Forwards every click on the retry button to its EmptyStateBinder's onRetryClick.
 */
package com.ralsavo.ui.widget.action

import android.view.View

internal class RetryClickListener(private val owner: EmptyStateBinder): View.OnClickListener {
    override fun onClick(v: View?) {
        owner.onRetryClick()
    }
}

package com.ralsavo.ui.widget.casemanager

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavo.R
import com.ralsavo.ui.widget.action.EmptyStateBinder
import com.ralsavo.ui.widget.action.LayoutBinder
import sg.bigo.mobile.android.aab.res.ResourceUtils

/** Told when the user taps retry on a case view. */
fun interface ComplexListener {
    fun onRetry()
}

/** The empty case of a list, with its own [content] and [drawable] or the default ones; [showRetry] adds the retry button to it. */
open class CaseViewConfig : EmptyStateBinder {
    constructor(showRetry: Boolean) : super(showRetry)
    constructor(showRetry: Boolean, content: String, drawable: Drawable) : super(showRetry, content, drawable)

    internal var retryCallback: (() -> Unit)? = null

    override fun onRetryClick() {
        super.onRetryClick()
        retryCallback?.invoke()
    }
}

/**
 * Shows a list's states over its content in one container: the empty case (the last [CaseViewConfig]
 * added, else a plain empty state), the error case (the network error with retry) or nothing
 * ([showContent]). Retry taps go to every [ComplexListener] added.
 */
class CaseManager private constructor(
    private val container: ViewGroup?,
    private val emptyCase: LayoutBinder,
    private val listeners: List<ComplexListener>,
) {
    private val errorCase = object : EmptyStateBinder(
        true,
        ResourceUtils.getString(R.string.net_nonetwork, *emptyArray<Any>())
    ) {
        override fun onRetryClick() = retry()
    }

    private fun retry() {
        showContent()
        listeners.forEach { it.onRetry() }
    }

    private val loadingCase = object : LayoutBinder(R.layout.sing_layout_loading) {
        override fun bind(view: View?) {}
    }

    fun showEmpty() = show(emptyCase)

    fun showLoading() = show(loadingCase)

    fun showError() = show(errorCase)

    fun showContent() {
        container?.removeAllViews()
        container?.visibility = View.GONE
    }

    private fun show(case: LayoutBinder) {
        val container = container ?: return
        container.removeAllViews()
        val view = LayoutInflater.from(container.context).inflate(case.layoutId, container, false)
        container.addView(view)
        case.bind(view)
        container.visibility = View.VISIBLE
    }

    class Builder {
        private var view: ViewGroup? = null
        private var emptyCase: LayoutBinder? = null
        private val listeners = ArrayList<ComplexListener>()

        /** A [ComplexListener] or the [LayoutBinder] of the empty case. */
        fun addCase(case: Any): Builder {
            if (case is ComplexListener) listeners.add(case)
            if (case is LayoutBinder) emptyCase = case
            return this
        }

        fun view(view: ViewGroup?): Builder {
            this.view = view
            return this
        }

        fun build(): CaseManager {
            val empty = emptyCase ?: object : EmptyStateBinder(true) {
                override fun onRetryClick() = listeners.forEach { it.onRetry() }
            }
            (emptyCase as? CaseViewConfig)?.retryCallback = { listeners.forEach { it.onRetry() } }
            return CaseManager(view, empty, listeners)
        }
    }
}

package com.ralsavo.ui.widget.action

import android.view.View

/** Fills a case view (empty, error) that [com.ralsavo.ui.widget.casemanager.CaseManager] shows. */
abstract class ViewBinder {
    abstract fun bind(view: View?)
}

/** A [ViewBinder] whose view is inflated from [layoutId]. */
abstract class LayoutBinder(val layoutId: Int) : ViewBinder()

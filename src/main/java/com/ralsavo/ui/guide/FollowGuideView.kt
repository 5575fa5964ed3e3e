package com.ralsavo.ui.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.binioter.guideview.Component
import com.ralsavo.R

/**
 * Shown below its target, moved 42 px right and up by 230 px plus offset (offset 20 gives -250).
 */
open class FollowGuideView(private val offset: Int = 0) : Component {

    final override fun getView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Inflated with parent for layout params but not attached; the caller adds it.
        return inflater.inflate(R.layout.sing_layout_follow_guide, parent, false)
    }

    override fun getAnchor(): Int {
        return 3
    }

    override fun getXOffset(): Int {
        return 42
    }

    override fun getYOffset(): Int {
        return -(offset + 230)
    }
}

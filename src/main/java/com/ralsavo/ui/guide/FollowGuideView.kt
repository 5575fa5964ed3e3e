package com.ralsavo.ui.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.binioter.guideview.z
import com.ralsavo.R

/**
 * With the default offset 0, y() returns -230; offset 20 gives -250.
 */
open class FollowGuideView(private val offset: Int = 0) : z {

    final override fun z(inflater: LayoutInflater, parent: ViewGroup): View {
        // Inflated with parent for layout params but not attached; the caller adds it.
        return inflater.inflate(R.layout.sing_layout_follow_guide, parent, false)
    }

    override fun z(): Int {
        return 3
    }

    override fun x(): Int {
        return 42
    }

    override fun y(): Int {
        return -(offset + 230)
    }
}

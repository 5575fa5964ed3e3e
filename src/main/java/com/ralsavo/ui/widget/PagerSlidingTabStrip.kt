package com.ralsavo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A row of tabs for a [ViewPager]: one view a page, the current page's tab selected. Tab views come from
 * the first [TabStateListener] that makes one (else a text view with the page title); every listener is
 * told when a tab's selected state changes. A click on a tab selects its page and tells the
 * [OnTabClickListener]; a click on the tab already selected tells the [OnTabReselectedListener].
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface TabStateListener {
        /** The view of the tab at [position], or null to leave it to the next listener. */
        fun getTabView(position: Int): View? = null

        fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {}
    }

    fun interface OnTabClickListener {
        fun onTabClick(tab: View, position: Int)
    }

    fun interface OnTabReselectedListener {
        fun onTabReselected(position: Int)
    }

    private val container = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val listeners = ArrayList<TabStateListener>()
    private var pager: ViewPager? = null
    private var clickListener: OnTabClickListener? = null
    private var reselectListener: OnTabReselectedListener? = null
    private var selected = -1

    init {
        isHorizontalScrollBarEnabled = false
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    fun setupWithViewPager(pager: ViewPager) {
        this.pager?.removeOnPageChangeListener(pageListener)
        this.pager = pager
        pager.addOnPageChangeListener(pageListener)
        notifyDataSetChanged()
    }

    fun addTabStateListener(listener: TabStateListener?) {
        if (listener != null && listener !in listeners) {
            listeners.add(listener)
            notifyDataSetChanged()
        }
    }

    /** Same as [addTabStateListener]: a provider of tab views is a tab-state listener. */
    fun setTabProvider(provider: TabStateListener?) = addTabStateListener(provider)

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        clickListener = listener
    }

    fun setOnTabReselectListener(listener: OnTabReselectedListener?) {
        reselectListener = listener
    }

    /** The view of the selected tab. */
    fun getTabView(): View? = container.getChildAt(selected)

    fun getTabView(position: Int): View? = container.getChildAt(position)

    fun notifyDataSetChanged() {
        val pager = pager ?: return
        val adapter = pager.adapter ?: return
        container.removeAllViews()
        selected = -1
        for (position in 0 until adapter.count) {
            val tab = listeners.firstNotNullOfOrNull { it.getTabView(position) }
                ?: TextView(context).apply {
                    text = adapter.getPageTitle(position)
                    gravity = Gravity.CENTER
                    setPadding(24, 0, 24, 0)
                }
            tab.setOnClickListener {
                if (position == pager.currentItem) reselectListener?.onTabReselected(position)
                else pager.currentItem = position
                clickListener?.onTabClick(tab, position)
            }
            container.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            listeners.forEach { it.onTabStateChanged(tab, position, false) }
        }
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        if (position == selected) return
        val old = container.getChildAt(selected)
        if (old != null) listeners.forEach { it.onTabStateChanged(old, selected, false) }
        selected = position
        val tab = container.getChildAt(position) ?: return
        listeners.forEach { it.onTabStateChanged(tab, position, true) }
        tab.isSelected = true
        old?.isSelected = false
    }
}

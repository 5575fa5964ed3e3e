/*
 * Bottom-anchored dialog that lists DialogContent rows above an optional cancel button and sizes
 * itself from its item count. Callers chain setItems and setCancelButton, then call showBottom.
 * setItems records itemCount, which showBottom reads to size the window, so items must be set
 * before showing. Row clicks and cancel clicks go through listeners that receive this dialog.
 */
package com.ralsavo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsavo.R
import com.ralsavo.binding.LayoutDialogBottomMenuBinding
import com.ralsavo.ui.dialog.content.DialogContent
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.common.AppContext
import sg.bigo.common.DisplayUtils

/**
 * 展示底部菜单列表
 */
class BottomMenuDialog(context: Context) : Dialog(context, R.style.SingDialog_Bottom) {

    companion object {
        /**
         * Declared as an extension inside the companion so it can reach the private binding. Blank
         * text hides the button, but the click listener is still attached.
         */
        fun BottomMenuDialog.setCancelButton(
            textContent: String, callback: (View) -> Unit
        ): BottomMenuDialog {
            // 设置按钮（或不设置）
            binding.cancelBtn.isVisible = textContent.isNotBlank()
            if (textContent.isNotBlank()) {
                binding.cancelBtn.text = textContent
            }
            // 设置点击事件
            binding.cancelBtn.setOnClickListener(BottomMenuClickListener(this, callback))
            return this
        }
    }

    private var itemCount = 0
    private var extraRowCount = 0
    /**
     * Inflated when the dialog is constructed; init then installs its root as the content view.
     */
    private val binding = LayoutDialogBottomMenuBinding.inflate(layoutInflater)

    init {
        setContentView(binding.rootLayout)
    }

    /**
     * Each call builds and registers a fresh adapter and layout manager rather than reusing the
     * old ones.
     */
    fun setItems(items: List<DialogContent>, callback: (Int) -> Unit): BottomMenuDialog {
        itemCount = items.size

        binding.contentList.run {
            val multiTypeListAdapter =
                MultiTypeListAdapter<Any>(ItemDiffCallback())
            multiTypeListAdapter.register(
                DialogContent::class.java,
                BottomMenuAdapter(BottomMenuItemClick(this@BottomMenuDialog, callback))
            )
            adapter = multiTypeListAdapter
            layoutManager = LinearLayoutManager(context)
            multiTypeListAdapter.submitList(items)
        }

        return this
    }

    fun showBottom() {
        // Returns early so a second call on a visible dialog neither recomputes the size nor calls
        // show again.
        if (isShowing) {
            return
        }
        window?.run {
            val windowParams = attributes
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            /**
             * 计算 Dialog 高度
             * 如果内容高度没有超过屏幕 2/3 ，则高度为内容高度，否则限制为屏幕高度的 2/3
             */
            val defaultHeight = ((AppContext.getContext().resources.displayMetrics.heightPixels) * 0.66f).toInt()
            // 列表项按 60dp 计算，附加行按 52dp 计算
            val contentHeight = DisplayUtils.dpToPx((itemCount * 60 + extraRowCount * 52 + 70).toFloat())
            // With a 2400px screen the cap is 1584px; at 3px per dp, 5 items give 370dp, which is
            // 1110px, so the window is 1110px tall; 10 items give 670dp, which is 2010px, so the
            // window is capped at 1584px.
            if (contentHeight > defaultHeight) {
                windowParams.height = defaultHeight
                // When capped, the list alone shrinks by the fixed 70dp plus the extra rows, so
                // the cancel area still fits; in the 10-item case that is 1584 - 210 = 1374px.
                binding.contentList.layoutParams.height =
                    defaultHeight - DisplayUtils.dpToPx((extraRowCount * 52 + 70).toFloat())
            } else {
                windowParams.height = contentHeight
            }

            setGravity(Gravity.BOTTOM)
        }

        show()
    }

}

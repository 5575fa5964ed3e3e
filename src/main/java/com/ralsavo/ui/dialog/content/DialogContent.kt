package com.ralsavo.ui.dialog.content

/**
 * 对话框内容封装类
 *
 * @property content 要显示的文本内容
 */
class DialogContent(
    val content: String,
) {
    /**
     * 内容是否可用，固定为true
     */
    val enabled = true
}

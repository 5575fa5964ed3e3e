package com.ralsavo.ui.footer.model

/**
 * 没有更多的数据
 */
internal class NoMoreData

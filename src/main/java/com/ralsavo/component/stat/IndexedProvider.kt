package com.ralsavo.component.stat

/**
 * 数据源
 */
interface IndexedProvider<T> {


    /**
     * 数据源的长度
     */
    val size: Int

    /**
     * 从数据源中通过下标检索某个[T]的实例对象
     */
    operator fun get(index: Int): T?

}

package com.ralsavo.flutter

/**
 * Resolved through ServiceRegistry by getFlutterFeat, with EmptyFlutterFeat as fallback.
 */
interface FlutterFeat2 {

    /**
     * 跳转至Flutter个人主页
     * @param uid 用户uid
     */
    fun openProfile(uid: Long)

    /**
     * 带来源的跳转至Flutter个人主页
     * @param uid 用户uid
     * @param source 来源
     * @param from 来源对象id
     */
    fun openProfileFrom(uid: Long, source: ProfileSource, from: Long? = null)

    /**
     * Flutter预热引擎
     */
    fun preload()

    /** The imo friends count, handed on to the profile page. */
    fun setTotalCount(count: Int)
}

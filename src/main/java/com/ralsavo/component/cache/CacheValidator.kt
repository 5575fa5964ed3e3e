/*
 * Caller-supplied check; when isValid() is false, getApiCache returns null.
 */
package com.ralsavo.component.cache

interface CacheValidator {
    /**
     * 检查缓存是否有效
     */
    fun isValid(): Boolean
}

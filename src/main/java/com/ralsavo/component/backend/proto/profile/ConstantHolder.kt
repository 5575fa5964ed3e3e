/*
 * Only three is public; JvmStatic gives Java callers a static getter for it.
 */
package com.ralsavo.component.backend.proto.profile

object ConstantHolder {

    private const val ONE = 1
    private const val TWO = 2

    @JvmStatic
    val three: Int = 3
}

package com.ralsavo.component.account

/**
 * 用户信息工厂
 */
object UserDataFactory : () -> UserData {
    /**
     * Returns a fresh, not-logged-in UserData on every call.
     */
    override fun invoke(): UserData = UserData()
}

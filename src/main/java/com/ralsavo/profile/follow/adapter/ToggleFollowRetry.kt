/*
 * Retries a toggle by invoking the same ToggleFollowAction again, with its original arguments.
 */
package com.ralsavo.profile.follow.adapter

class ToggleFollowRetry(private val toggleFollowRelation: ToggleFollowAction) : () -> Unit {
    override fun invoke() {
        toggleFollowRelation.invoke()
    }
}

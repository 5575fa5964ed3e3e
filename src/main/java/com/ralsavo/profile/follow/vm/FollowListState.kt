package com.ralsavo.profile.follow.vm

/** What a follow list shows: its rows, whether it was a first page, and whether more pages follow. */
class FollowListState(val items: List<Any>, val refresh: Boolean, val hasMore: Boolean) {
    companion object {
        fun create(items: List<Any>, refresh: Boolean, hasMore: Boolean) = FollowListState(ArrayList(items), refresh, hasMore)
    }
}

package com.ralsavo.component.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

/** The follow lists' view of [RelationManager]: its relation cache and its follow changes. */
object FollowRepo {
    /** A follow change: [tabId] is the source it was made from, [items] each changed uid's new relation. */
    class ChangeEvent<T, V>(val tabId: T, val items: V)

    private val changes: LiveData<ChangeEvent<Int, Map<Long, Int>>> by lazy {
        Transformations.map(RelationManager.followChanges.observe { }) { ChangeEvent(it.first, it.second) }
    }

    fun followChanges() = changes

    fun saveRelation(uid: Long, relation: Int) = RelationManager.cacheRelation(uid, relation)
}

/*
 * Returns the response's uid2Relation map, or null when the RelationMap itself is null.
 */
package com.ralsavo.component.repository.follow

import com.ralsavo.component.backend.model.follow.RelationMap

class QueryRelationMapper : Function1<RelationMap?, Map<Long, Int>?> {
    override fun invoke(resp: RelationMap?): Map<Long, Int>? {
        return resp?.uid2Relation
    }
}

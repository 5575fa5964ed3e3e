/*
 * Passes through a map's uid2Relation, and null when no RelationMap is passed in.
 */
package com.ralsavo.component.follow

import com.ralsavo.component.backend.model.follow.RelationMap

class BackendModelMapperB internal constructor() : (RelationMap?) -> Any? {
    override fun invoke(map: RelationMap?): Any? {
        return map?.uid2Relation
    }
}

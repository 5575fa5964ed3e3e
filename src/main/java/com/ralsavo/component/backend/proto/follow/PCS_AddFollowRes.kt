/*
 * Response type whose payload is parsed as a RelationMap after an add-follow call.
 */
package com.ralsavo.component.backend.proto.follow

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.follow.RelationMap

class PCS_AddFollowRes : BaseRes<RelationMap>()

/*
 * Builds the request that asks for follow relations with the given user ids, sent as "peer_uids".
 */
package com.ralsavo.component.backend.proto.follow

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetFollowRelationReq(uidList: List<Long>) :
    BaseRequest("/follow/get-follow-relation") {

    @SerializedName("peer_uids")
    private val peerUids: List<Long> = uidList
}

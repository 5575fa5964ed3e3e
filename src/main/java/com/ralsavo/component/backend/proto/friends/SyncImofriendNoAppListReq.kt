/*
 * Builds the sync request for the no-app friend list, sending the caller's data version as
 * "data_ver".
 */
package com.ralsavo.component.backend.proto.friends

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class SyncImofriendNoAppListReq(@SerializedName("data_ver") private var dataVer: String) :
    BaseRequest("/imofriend/sync-imofriend-noapp-list")

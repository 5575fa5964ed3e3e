/*
 * Request for the user's own flower count, carrying no body fields beyond the path.
 */
package com.ralsavo.component.backend.proto.gift

import com.ralsavo.component.backend.base.BaseRequest

class GetUserOwnFlowersReq : BaseRequest("/gift/get-user-own-flowers")

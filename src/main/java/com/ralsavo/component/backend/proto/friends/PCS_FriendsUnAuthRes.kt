/*
 * Response type whose payload is parsed as FriendListUnAuthInfo for the friends list.
 */
package com.ralsavo.component.backend.proto.friends

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.friend.FriendListUnAuthInfo

class PCS_FriendsUnAuthRes : BaseRes<FriendListUnAuthInfo>()

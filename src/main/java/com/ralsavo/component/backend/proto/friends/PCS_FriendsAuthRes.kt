/*
 * Response type whose payload is parsed as FriendListAuthInfo for the friends list.
 */
package com.ralsavo.component.backend.proto.friends

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.friend.FriendListAuthInfo

class PCS_FriendsAuthRes : BaseRes<FriendListAuthInfo>()

/*
 * Supplies Gson's generic type for reading cached FriendListUnAuthInfo.
 */
package com.ralsavo.ui.friends

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.model.friend.FriendListUnAuthInfo

class FriendListUnAuthResTypeToken : TypeToken<FriendListUnAuthInfo>()

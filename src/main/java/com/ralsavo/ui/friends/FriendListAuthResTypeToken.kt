/*
 * Supplies Gson's generic type for reading FriendListAuthInfo back from storage.
 */
package com.ralsavo.ui.friends

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.model.friend.FriendListAuthInfo

class FriendListAuthResTypeToken : TypeToken<FriendListAuthInfo>()

/*
 * Response type for the user extra-info request, carrying a UserExtraInfo payload.
 */
package com.ralsavo.profile.follow.proto

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.follow.UserExtraInfo

class PCS_GetUserExtraInfoRes : BaseRes<UserExtraInfo>()

/*
 * Response type for the follow-data request, carrying a FollowData payload.
 */
package com.ralsavo.profile.follow.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetFollowDataRes : BaseRes<FollowData>()

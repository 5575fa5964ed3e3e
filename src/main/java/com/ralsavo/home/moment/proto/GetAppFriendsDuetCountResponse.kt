/*
 * Response types for requests about app friends' duets.
 */
package com.ralsavo.home.moment.proto

import com.ralsavo.component.backend.base.BaseRes

class GetAppFriendsDuetCountResponse : BaseRes<DuetCountItem>()

/*
 * Response type for a request listing app friends' duets.
 */
package com.ralsavo.home.moment.proto

import com.ralsavo.component.backend.base.BaseRes

class GetAppFriendsDuetListResponse : BaseRes<DuetListItem>()

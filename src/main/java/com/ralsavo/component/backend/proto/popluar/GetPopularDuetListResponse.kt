/*
 * Response wrapper whose payload is popular duet list data.
 */
package com.ralsavo.component.backend.proto.popluar

import com.ralsavo.component.backend.base.BaseRes

class GetPopularDuetListResponse : BaseRes<GetPopularDuetListData>()

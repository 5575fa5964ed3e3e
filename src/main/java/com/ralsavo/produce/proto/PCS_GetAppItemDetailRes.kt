/*
 * Response type that binds BaseRes to a GetAppItemDetailData payload.
 */
package com.ralsavo.produce.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetAppItemDetailRes : BaseRes<GetAppItemDetailData>()

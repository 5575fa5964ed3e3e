/*
 * Response type whose payload is parsed as a PendingTask list with extra attributes.
 */
package com.ralsavo.component.backend.proto.gift

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetPendingTaskRes : BaseRes<PendingTask>()

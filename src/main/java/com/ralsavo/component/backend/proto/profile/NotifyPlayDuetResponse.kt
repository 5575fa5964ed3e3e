/*
 * Response wrapper whose payload is the play notification data.
 */
package com.ralsavo.component.backend.proto.profile

import com.ralsavo.component.backend.base.BaseRes

class NotifyPlayDuetResponse : BaseRes<NotifyPlayDuetData>()

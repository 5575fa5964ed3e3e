/*
 * Response type that binds BaseRes's generic payload to ClientInfoResult.
 */
package com.ralsavo.component.backend.proto.stat

import com.ralsavo.component.backend.base.BaseRes

class PCS_Daily_Active_NotifyRes : BaseRes<ClientInfoResult>()

/*
 * Response type whose payload is parsed as RemainInfo after flowers are sent to a duet.
 */
package com.ralsavo.component.backend.proto.gift

import com.ralsavo.component.backend.base.BaseRes

class PCS_SendFlowerToDuetRes : BaseRes<RemainInfo>()

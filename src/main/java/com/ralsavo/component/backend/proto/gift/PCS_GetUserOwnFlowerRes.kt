/*
 * Response type whose payload is parsed as Flowers for the own-flowers request.
 */
package com.ralsavo.component.backend.proto.gift

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetUserOwnFlowerRes : BaseRes<Flowers>()

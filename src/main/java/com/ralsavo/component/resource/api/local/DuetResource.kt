package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.ResType

/**
 * duet resource object
 */
class DuetResource(
    resourceId: Long
) : LocalResource(resourceId, ResType.DUET)

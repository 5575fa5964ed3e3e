package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.ResType

/**
 * instrumental resource object
 */
class InstrumentalResource(
    resourceId: Long
) : LocalResource(resourceId, ResType.INSTRUMENTAL)

package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.ResType

/**
 * mix vocal resource object
 */
class MixVocalResource(
    resourceId: Long
) : LocalResource(resourceId, ResType.MIX_VOCAL)

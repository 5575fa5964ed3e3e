package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.ResType

/**
 * guide vocal resource object
 */
class GuideVocalResource(
    resourceId: Long
) : LocalResource(resourceId, ResType.GUIDE_VOCAL)

package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.ResType

/**
 * lyric resource object
 */
class LyricResource(
    resourceId: Long
) : LocalResource(resourceId, ResType.LYRIC)

package com.ralsavo.component.backend.model.song

import com.google.gson.h
import com.google.gson.i
import com.google.gson.l
import com.google.gson.m
import com.ralsavo.core.arrays.ArrayUtils
import java.lang.reflect.Type

class PostFromTypeAdapter : h<PostFrom>, m<PostFrom> {
    override fun z(
        src: PostFrom?
    ): i {
        // A null value is written as NONE's ordinal, so it reads back as NONE.
        return l(src?.ordinal ?: PostFrom.NONE.ordinal)
    }

    override fun z(
        json: i,
        typeOfT: Type
    ): PostFrom {
        val pos = json.v()
        // The number indexes the declared constants, so reordering PostFrom changes every number's
        // meaning; NONE is the fallback.
        return ArrayUtils.safeGet(PostFrom.values(), pos, PostFrom.NONE)
    }
}

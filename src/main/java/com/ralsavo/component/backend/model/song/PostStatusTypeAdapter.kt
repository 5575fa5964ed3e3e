package com.ralsavo.component.backend.model.song

import com.google.gson.h
import com.google.gson.i
import com.google.gson.l
import com.google.gson.m
import com.ralsavo.core.arrays.ArrayUtils
import java.lang.reflect.Type

class PostStatusTypeAdapter : h<PostStatus>, m<PostStatus> {
    override fun z(
        src: PostStatus?
    ): i {
        // A null status is written as NONE's ordinal, so it reads back as NONE.
        return l(src?.ordinal ?: PostStatus.NONE.ordinal)
    }

    override fun z(
        json: i,
        typeOfT: Type
    ): PostStatus {
        val pos = json.v()
        // The number indexes the declared order, so reordering PostStatus changes every number's
        // meaning; NONE is the fallback.
        return ArrayUtils.safeGet(PostStatus.values(), pos, PostStatus.NONE)
    }
}

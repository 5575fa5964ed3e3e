package com.ralsavo.component.backend.model.song

import com.google.gson.h
import com.google.gson.i
import com.google.gson.l
import com.google.gson.m
import com.ralsavo.core.arrays.ArrayUtils
import java.lang.reflect.Type

class SongTypeTypeAdapter : h<SongType>, m<SongType> {
    override fun z(
        src: SongType?
    ): i {
        // A null type is written as NONE's ordinal, so it reads back as NONE.
        return l(src?.ordinal ?: SongType.NONE.ordinal)
    }

    override fun z(
        json: i,
        typeOfT: Type
    ): SongType {
        val pos = json.v()
        // The number indexes the declared order, so reordering SongType changes every number's
        // meaning; NONE is the fallback.
        return ArrayUtils.safeGet(SongType.values(), pos, SongType.NONE)
    }
}
